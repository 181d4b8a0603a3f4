// Stand-in for Flywheel: one drawn instance; drawing does nothing
package dev.engine_room.flywheel.api.instance;

public interface Instance {
    void delete();
}
