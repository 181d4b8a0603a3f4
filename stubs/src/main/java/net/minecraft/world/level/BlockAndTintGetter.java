// Stand-in for Minecraft: a block getter that renderers read.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {}
