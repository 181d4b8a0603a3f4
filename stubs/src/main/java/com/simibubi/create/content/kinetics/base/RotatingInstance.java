// Stand-in for Create: a turning model instance (drawing does nothing)
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.instance.Instance;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;

public class RotatingInstance implements Instance {
    /**
     * Ignores the block entity, unlike Create, whose instance stores its speed and axis.
     */
    public RotatingInstance setup(KineticBlockEntity be) {
        return this;
    }

    public RotatingInstance setPosition(Vec3i pos) {
        return this;
    }

    public RotatingInstance rotateToFace(Direction.Axis axis) {
        return this;
    }

    public void setChanged() {
    }

    @Override
    public void delete() {
    }
}
