/*
 * A plain kinetic block entity for the stabilizer with no state of its own; the create factory
 * binds it to the registered stabilizer type.
 */
package committee.nova.avaritia_singularity_stress.content.singularity_stabilizer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 奇点驱动稳定器 BE。无额外状态，沿用 {@link KineticBlockEntity} 的默认行为。
 */
public class SingularityStabilizerBlockEntity extends KineticBlockEntity {

    public SingularityStabilizerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static SingularityStabilizerBlockEntity create(BlockPos pos, BlockState state) {
        // The type is fetched from the registry on every call, so it must be registered before any
        // stabilizer entity is created.
        return new SingularityStabilizerBlockEntity(ModBlockEntities.SINGULARITY_STABILIZER.get(), pos, state);
    }
}
