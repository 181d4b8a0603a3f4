// Stand-in for Minecraft: a mirror across a horizontal axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Rotation getRotation(Direction d) {
        return (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) || (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z)
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
