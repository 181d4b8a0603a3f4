// Stand-in for Minecraft: the recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.Locale;
import net.minecraft.network.codec.StreamCodec;

/**
 * An unknown name makes the codec throw here, where Minecraft's codec returns a parse error.
 */
public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)), c -> c.name().toLowerCase(Locale.ROOT));
    public static final StreamCodec<ByteBuf, CraftingBookCategory> STREAM_CODEC = StreamCodec.of((buf, c) -> buf.writeByte(c.ordinal()), buf -> values()[buf.readByte()]);
}
