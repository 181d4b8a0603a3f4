// Stand-in for Create: a belt segment's block entity (a single-segment belt is its own controller)
package com.simibubi.create.content.kinetics.belt;

import java.util.List;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BeltBlockEntity extends KineticBlockEntity {
    public int index;
    @Nullable
    public BlockPos controller;

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        behaviours.add(new DirectBeltInputBehaviour(this));
    }

    @Nullable
    public BeltBlockEntity getControllerBE() {
        // Returns this entity when no controller is set, unlike Create, which returns null when
        // the controller is unset or not loaded.
        if (controller == null || controller.equals(worldPosition)) return this;
        return level != null && level.getBlockEntity(controller) instanceof BeltBlockEntity be ? be : null;
    }

    public Direction getBeltFacing() {
        return getBlockState().getValue(BeltBlock.HORIZONTAL_FACING);
    }

    public float getBeltMovementSpeed() {
        return getSpeed() / 480f;
    }

    public float getDirectionAwareBeltMovementSpeed() {
        int offset = getBeltFacing().getAxisDirection().getStep();
        if (getBeltFacing().getAxis() == Direction.Axis.X) offset *= -1;
        return getBeltMovementSpeed() * offset;
    }

    public Direction getMovementFacing() {
        Direction facing = getBeltFacing();
        return getBeltMovementSpeed() < 0 ? facing.getOpposite() : facing;
    }
}
