/*
 * A crafter block that keeps all behaviour of the extreme mechanical crafter and only changes the
 * block entity type it reports, so it produces blaze cube crafter entities.
 */
package committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlazeCubeCrafterBlock extends ExtremeMechanicalCrafterBlock {

    public BlazeCubeCrafterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends ExtremeMechanicalCrafterBlockEntity> getBlockEntityType() {
        // The registry holder is read on every call, so its entry must be registered before this
        // runs; the self test checks that placing this block yields a BlazeCubeCrafterBlockEntity.
        return ModBlockEntities.BLAZE_CUBE_CRAFTER.get();
    }
}
