// Stand-in for Minecraft: the sound set of a block.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType(1F, 1F);
    public static final SoundType WOOD = new SoundType(1F, 1F);
    public static final SoundType METAL = new SoundType(1F, 1.5F);

    public final float volume, pitch;

    public SoundType(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }

}
