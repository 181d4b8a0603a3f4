/*
 * Encased shaft block for the Blaze Cube casing. It is Create's stock encased shaft with the
 * casing passed as a supplier, and its block entity type is replaced by this mod's own registered
 * type.
 */
package committee.nova.avaritia_singularity_stress.content.kinetics.link;

import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedShaftBlock;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Blaze Cube — Shaft encased in the Blaze Cube casing.
 * Returns the Blaze Cube encased shaft block entity type.
 */
public class BlazeCubeEncasedShaftBlock extends EncasedShaftBlock {
    public BlazeCubeEncasedShaftBlock(BlockBehaviour.Properties properties) {
        // The casing is wrapped in a lambda so the registry lookup happens when the supplier is
        // called, not while this block is constructed.
        super(properties, () -> ModBlocks.BLAZE_CUBE_CASING.get());
    }

    @Override
    public BlockEntityType<? extends BracketedKineticBlockEntity> getBlockEntityType() {
        return ModBlockEntities.BLAZE_CUBE_ENCASED_SHAFT.get();
    }
}
