// Stand-in for Create: belt lookups
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BeltHelper {
    @Nullable
    public static BeltBlockEntity getSegmentBE(LevelAccessor world, BlockPos pos) {
        if (world instanceof Level level && !level.isLoaded(pos)) return null;
        return world.getBlockEntity(pos) instanceof BeltBlockEntity belt ? belt : null;
    }

    /** The point on the belt surface at the given distance along the belt from the controller's start. */
    public static Vec3 getVectorForOffset(BeltBlockEntity controllerBE, float offset) {
        Direction facing = controllerBE.getBeltFacing();
        Vec3 start = Vec3.atBottomCenterOf(controllerBE.getBlockPos()).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(-0.5));
        return start.add(Vec3.atLowerCornerOf(facing.getNormal()).scale(offset)).add(0, 0.5, 0);
    }
}
