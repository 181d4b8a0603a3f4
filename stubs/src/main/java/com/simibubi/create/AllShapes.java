// Stand-in for Create: block shapes that the mod uses
package com.simibubi.create;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AllShapes {
    public static final AxisShaper SIX_VOXEL_POLE = new AxisShaper(5, 11);

    /** A pole of the given cross-section, one shape per axis. */
    public static class AxisShaper {
        private final Map<Direction.Axis, VoxelShape> shapes = new EnumMap<>(Direction.Axis.class);

        AxisShaper(double from, double to) {
            shapes.put(Direction.Axis.X, Block.box(0, from, from, 16, to, to));
            shapes.put(Direction.Axis.Y, Block.box(from, 0, from, to, 16, to));
            shapes.put(Direction.Axis.Z, Block.box(from, from, 0, to, to, 16));
        }

        public VoxelShape get(Direction.Axis axis) {
            return shapes.get(axis);
        }
    }
}
