// Stand-in for Create: Flywheel instance types of Create's visuals
package com.simibubi.create.foundation.render;

import java.util.function.Supplier;

import com.simibubi.create.content.kinetics.base.RotatingInstance;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstanceType;

public class AllInstanceTypes {
    public static final Type<RotatingInstance> ROTATING = new Type<>(RotatingInstance::new);

    /** An instance type that makes its instances from a factory. */
    public record Type<I extends Instance>(Supplier<I> factory) implements InstanceType<I> {
    }
}
