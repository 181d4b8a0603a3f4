// Stand-in for Flywheel: the visual of one block entity
package dev.engine_room.flywheel.api.visual;

import java.util.function.Consumer;

import dev.engine_room.flywheel.api.instance.Instance;

public interface BlockEntityVisual<T> {
    void update(float partialTick);

    void collectCrumblingInstances(Consumer<Instance> consumer);
}
