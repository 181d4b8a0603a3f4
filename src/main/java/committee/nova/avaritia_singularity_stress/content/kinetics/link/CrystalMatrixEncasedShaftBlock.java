package committee.nova.avaritia_singularity_stress.content.kinetics.link;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedShaftBlock;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.mods.avaritia_integration.integrations.create.registry.CreateIntegrationBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Crystal Matrix — Shaft encased in the Crystal Matrix casing. Delegates to
 * Create's stock {@link EncasedShaftBlock} with the Crystal Matrix casing
 * (registered by {@code CreateIntegrationBlocks}) and returns the Crystal
 * Matrix encased shaft block entity type.
 */
public class CrystalMatrixEncasedShaftBlock extends EncasedShaftBlock {
    /**
     * The casing comes from the integration registry; the supplier defers that lookup until it is
     * called.
     */
    public CrystalMatrixEncasedShaftBlock(BlockBehaviour.Properties properties) {
        super(properties, () -> CreateIntegrationBlocks.CRYSTAL_MATRIX_CASING.get());
    }

    /**
     * Always the Crystal Matrix shaft type; the wider return type still satisfies the override.
     */
    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return ModBlockEntities.CRYSTAL_ENCASED_SHAFT.get();
    }
}
