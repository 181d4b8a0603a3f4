// Stand-in for Flywheel: whether a backend draws visuals in a level; none runs here
package dev.engine_room.flywheel.api.visualization;

import net.minecraft.world.level.LevelAccessor;

public final class VisualizationManager {
    private VisualizationManager() {
    }

    public static boolean supportsVisualization(LevelAccessor level) {
        return false;
    }
}
