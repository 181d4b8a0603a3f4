// Stand-in for Minecraft: a netty buffer with Minecraft's read/write pairs
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;


public class FriendlyByteBuf extends WrappedByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) { VarInt.write(this, value); return this; }
    public int readVarInt() { return VarInt.read(this); }

    public FriendlyByteBuf writeUtf(String value) { return writeUtf(value, MAX_STRING_LENGTH); }
    public FriendlyByteBuf writeUtf(String value, int maxLength) { Utf8String.write(this, value, maxLength); return this; }
    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }
    public String readUtf(int maxLength) { return Utf8String.read(this, maxLength); }


    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }



    /** NBT travels as its SNBT text (the host's binary form is not needed in-process); null is an empty string. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) { return writeUtf(tag == null ? "" : tag.toString(), Integer.MAX_VALUE); }
    public CompoundTag readNbt() {
        String text = readUtf(Integer.MAX_VALUE);
        try {
            return text.isEmpty() ? null : TagParser.parseTag(text);
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
