// Stand-in for Minecraft: read access to a level's blocks and chunks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface LevelReader extends BlockAndTintGetter {
    ChunkAccess getChunk(int chunkX, int chunkZ);

    default ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
}
