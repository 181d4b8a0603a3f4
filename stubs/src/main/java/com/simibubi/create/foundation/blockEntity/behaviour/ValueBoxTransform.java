// Stand-in for Create: where a value box sits on a block (drawing only)
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

    public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms);

    public abstract static class Sided extends ValueBoxTransform {

        protected abstract Vec3 getSouthLocation();

        /**
         * Unlike Create, which turns the box toward its side, this offset and rotate below ignore
         * the side.
         */
        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            return getSouthLocation();
        }

        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        }

        protected boolean isSideActive(BlockState state, Direction direction) {
            return true;
        }
    }
}
