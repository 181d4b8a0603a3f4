// Stand-in for Flywheel: rotations applied to a pose stack
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class PoseTransformStack {
    private final PoseStack stack;

    public PoseTransformStack(PoseStack stack) {
        this.stack = stack;
    }

    public PoseTransformStack rotateXDegrees(float degrees) {
        stack.mulPose(Axis.XP.rotationDegrees(degrees));
        return this;
    }

    public PoseTransformStack rotateYDegrees(float degrees) {
        stack.mulPose(Axis.YP.rotationDegrees(degrees));
        return this;
    }

}
