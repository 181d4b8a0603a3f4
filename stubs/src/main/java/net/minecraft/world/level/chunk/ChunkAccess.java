// Stand-in for Minecraft: a chunk, known by its position (blocks live in the level here).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    protected ChunkAccess(ChunkPos chunkPos) { }
}
