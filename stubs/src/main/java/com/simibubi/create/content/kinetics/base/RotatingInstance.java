// Stand-in for Create: a turning model instance; keeps what it is set up with (drawing does nothing)
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.instance.Instance;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;

public class RotatingInstance implements Instance {
    public float rotationalSpeed;
    public Direction.Axis axis = Direction.Axis.Y;
    public int x, y, z;
    private boolean deleted;

    public RotatingInstance setup(KineticBlockEntity be) {
        rotationalSpeed = be.getSpeed();
        return this;
    }

    public RotatingInstance setPosition(Vec3i pos) {
        x = pos.getX();
        y = pos.getY();
        z = pos.getZ();
        return this;
    }

    public RotatingInstance rotateToFace(Direction.Axis axis) {
        this.axis = axis;
        return this;
    }

    public void setChanged() {
    }

    @Override
    public void delete() {
        deleted = true;
    }
}
