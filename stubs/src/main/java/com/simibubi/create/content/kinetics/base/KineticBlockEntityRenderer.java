// Stand-in for Create: renderer of turning block entities; draws the rotated model turned by speed and time
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {
    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.getBlockState();
        standardKineticRotationTransform(getRotatedModel(be, state), be, light).renderInto(ms, buffer.getBuffer(getRenderType(be, state)));
    }

    protected RenderType getRenderType(T be, BlockState state) {
        return RenderType.solid();
    }

    protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
        return CachedBuffers.partial(AllPartialModels.SHAFT, state);
    }

    /** Degrees turned by now: a speed in RPM turns 360 degrees per 1200 ticks. */
    public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        // No per-position offset is added, so meshing parts are not staggered, and the result is
        // in degrees. Create adds such an offset and returns radians.
        return AnimationTickHolder.getRenderTime() * be.getSpeed() * 360 / 1200 % 360;
    }

    public static SuperByteBuffer standardKineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, int light) {
        BlockState state = be.getBlockState();
        Direction.Axis axis = state.getBlock() instanceof IRotate rotate ? rotate.getRotationAxis(state) : Direction.Axis.Y;
        return kineticRotationTransform(buffer, be, axis, getAngleForBe(be, be.getBlockPos(), axis), light);
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, Direction.Axis axis,
                                                           float angle, int light) {
        return buffer.light(light).rotateCenteredDegrees(angle, axis);
    }
}
