// Stand-in for Minecraft: length-prefixed UTF-8 strings on a byte buffer
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {}

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        // Only the char count is checked in this stub; Minecraft also rejects UTF-8 longer than
        // three bytes per allowed char, and throws EncoderException.
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (" + value.length() + " > " + maxLength + ")");
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String read(ByteBuf buf, int maxLength) {
        int length = VarInt.read(buf);
        String value = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (" + value.length() + " > " + maxLength + ")");
        return value;
    }
}
