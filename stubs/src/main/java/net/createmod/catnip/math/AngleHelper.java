// Stand-in for Catnip: angle helpers
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
    private AngleHelper() {
    }

    public static float horizontalAngle(Direction facing) {
        if (facing.getAxis().isVertical()) {
            return 0;
        }
        float angle = facing.toYRot();
        if (facing.getAxis() == Direction.Axis.X) {
            angle = -angle;
        }
        return angle;
    }
}
