// Stand-in for Minecraft: stream codecs of plain values
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> Utf8String.write(b, s, FriendlyByteBuf.MAX_STRING_LENGTH),
            b -> Utf8String.read(b, FriendlyByteBuf.MAX_STRING_LENGTH));
}
