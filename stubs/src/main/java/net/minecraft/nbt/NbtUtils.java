// Stand-in for Minecraft: NBT helpers
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

import java.util.Optional;

public final class NbtUtils {
    private NbtUtils() {}

    /** A position as the int array [x, y, z]. */
    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[]{pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] a = tag.getIntArray(key);
        return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }
}
