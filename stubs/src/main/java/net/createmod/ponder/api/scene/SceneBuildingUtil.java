// Stand-in for Ponder: positions, selections and vectors inside a scene's bounds
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class SceneBuildingUtil {
    private final @Nullable BlockPos min;
    private final @Nullable BlockPos max;
    private final SelectionUtil select = new SelectionUtil();
    private final PositionUtil grid = new PositionUtil();
    private final VectorUtil vector = new VectorUtil();

    /** The bounds of the scene's schematic; both null for a scene with no schematic. */
    public SceneBuildingUtil(@Nullable BlockPos min, @Nullable BlockPos max) {
        this.min = min;
        this.max = max;
    }

    public SelectionUtil select() {
        return select;
    }

    public PositionUtil grid() {
        return grid;
    }

    public VectorUtil vector() {
        return vector;
    }

    public final class SelectionUtil {
        public Selection everywhere() {
            return min == null || max == null ? Selection.of(List.of()) : fromTo(min, max);
        }

        public Selection position(int x, int y, int z) {
            return position(new BlockPos(x, y, z));
        }

        public Selection position(BlockPos pos) {
            return Selection.of(List.of(pos));
        }

        public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
            List<BlockPos> out = new ArrayList<>();
            for (int i = Math.min(x, x2); i <= Math.max(x, x2); i++) {
                for (int j = Math.min(y, y2); j <= Math.max(y, y2); j++) {
                    for (int k = Math.min(z, z2); k <= Math.max(z, z2); k++) {
                        out.add(new BlockPos(i, j, k));
                    }
                }
            }
            return Selection.of(out);
        }

        public Selection fromTo(BlockPos from, BlockPos to) {
            return fromTo(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ());
        }

        public Selection layer(int y) {
            if (min == null || max == null) {
                return Selection.of(List.of());
            }
            return fromTo(min.getX(), y, min.getZ(), max.getX(), y, max.getZ());
        }
    }

    public static final class PositionUtil {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    public static final class VectorUtil {
        public Vec3 topOf(BlockPos pos) {
            return new Vec3(pos.getX() + .5, pos.getY() + 1, pos.getZ() + .5);
        }
    }
}
