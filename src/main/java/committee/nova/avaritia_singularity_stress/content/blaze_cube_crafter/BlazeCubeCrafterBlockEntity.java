/*
 * A block entity subclass with no behaviour of its own, plus a factory that binds it to the
 * registered blaze cube crafter type.
 */
package committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 炽骨立方合成机实体:行为全部继承自 {@link ExtremeMechanicalCrafterBlockEntity}.
 */
public class BlazeCubeCrafterBlockEntity extends ExtremeMechanicalCrafterBlockEntity {

    public BlazeCubeCrafterBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    /**
     * Takes only a position and state and supplies the type from the registry holder, so the type
     * entry must exist when this is called.
     */
    public static BlazeCubeCrafterBlockEntity create(final BlockPos pos, final BlockState state) {
        return new BlazeCubeCrafterBlockEntity(ModBlockEntities.BLAZE_CUBE_CRAFTER.get(), pos, state);
    }
}
