// Stand-in for Flywheel: a model that instances draw
package dev.engine_room.flywheel.api.model;

public interface Model {
}
