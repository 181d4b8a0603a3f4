// Stand-in for Create: a kinetic block entity that generates speed and adds capacity
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public boolean isSource() {
        return getGeneratedSpeed() != 0;
    }

    /** Propagates this generator's speed again, after its generated speed or capacity changed. */
    public void updateGeneratedRotation() {
        attachKinetics();
    }
}
