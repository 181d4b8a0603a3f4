// Stand-in for Flywheel: a kind of instance
package dev.engine_room.flywheel.api.instance;

public interface InstanceType<I extends Instance> {
}
