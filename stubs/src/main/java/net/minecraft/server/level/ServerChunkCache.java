// Stand-in for Minecraft: the server's chunk source; every chunk counts as ticking.
package net.minecraft.server.level;

public class ServerChunkCache {
    public boolean isPositionTicking(long chunkPos) { return true; }
}
