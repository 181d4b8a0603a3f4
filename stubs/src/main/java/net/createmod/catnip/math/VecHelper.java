// Stand-in for Catnip: vector helpers
package net.createmod.catnip.math;

import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class VecHelper {
    private VecHelper() {
    }

    public static Vec3 getCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5);
    }

    public static Vec3 offsetRandomly(Vec3 vec, RandomSource r, float radius) {
        return new Vec3(vec.x + (r.nextFloat() - .5f) * 2 * radius, vec.y + (r.nextFloat() - .5f) * 2 * radius,
                vec.z + (r.nextFloat() - .5f) * 2 * radius);
    }

    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x / 16, y / 16, z / 16);
    }
}
