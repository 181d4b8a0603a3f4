// Stand-in for Catnip: model buffers for partial models, built on request
package net.createmod.catnip.render;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class CachedBuffers {
    private CachedBuffers() {
    }

    /**
     * Builds a fresh buffer on each call, with no cache; Catnip caches and reuses buffers for
     * repeated requests.
     */
    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
        return SuperBufferFactory.getInstance().createForBlock(partial.get(), referenceState, new PoseStack());
    }

    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState referenceState) {
        return partialFacing(partial, referenceState, referenceState.getValue(BlockStateProperties.FACING));
    }

    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState referenceState, Direction facing) {
        return SuperBufferFactory.getInstance().createForBlock(partial.get(), referenceState, rotateToFace(facing).get());
    }

    public static Supplier<PoseStack> rotateToFace(Direction facing) {
        return () -> {
            PoseStack stack = new PoseStack();
            stack.translate(.5, .5, .5);
            stack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(AngleHelper.horizontalAngle(facing)));
            stack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(facing == Direction.UP ? -90 : facing == Direction.DOWN ? 90 : 0));
            stack.translate(-.5, -.5, -.5);
            return stack;
        };
    }

    public static Supplier<PoseStack> rotateToFaceVertical(Direction facing) {
        return () -> {
            PoseStack stack = new PoseStack();
            stack.translate(.5, .5, .5);
            stack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(AngleHelper.horizontalAngle(facing)));
            stack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(90));
            stack.translate(-.5, -.5, -.5);
            return stack;
        };
    }
}
