package committee.nova.avaritia_singularity_stress.content.kinetics.link;

import com.simibubi.create.content.kinetics.simpleRelays.SimpleKineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedCogwheelBlock;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.mods.avaritia_integration.integrations.create.registry.CreateIntegrationBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Crystal Matrix — Cogwheel / Large Cogwheel encased in the Crystal Matrix
 * casing. Delegates to Create's stock {@link EncasedCogwheelBlock} with the
 * Crystal Matrix casing and returns the matching cogwheel block entity type.
 */
public class CrystalMatrixEncasedCogwheelBlock extends EncasedCogwheelBlock {
    private final boolean large;

    /**
     * The casing supplier defers the lookup of the integration casing until the supplier is
     * called.
     */
    public CrystalMatrixEncasedCogwheelBlock(BlockBehaviour.Properties properties, boolean large) {
        super(properties, large, () -> CreateIntegrationBlocks.CRYSTAL_MATRIX_CASING.get());
        this.large = large;
    }

    /**
     * The flag fixed at construction selects between the large and small Crystal Matrix block
     * entity types.
     */
    @Override
    public BlockEntityType<? extends SimpleKineticBlockEntity> getBlockEntityType() {
        return large ? ModBlockEntities.CRYSTAL_ENCASED_LARGE_COGWHEEL.get()
                : ModBlockEntities.CRYSTAL_ENCASED_COGWHEEL.get();
    }
}
