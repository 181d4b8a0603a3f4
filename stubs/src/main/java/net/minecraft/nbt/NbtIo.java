// Stand-in for Minecraft: reads binary (gzip-compressed) NBT
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        byte type = data.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        data.readUTF();
        return (CompoundTag) read(data, type, accounter);
    }

    private static Tag read(DataInput in, byte type, NbtAccounter accounter) throws IOException {
        // Every tag is charged a flat 8 bytes here, and strings and keys nothing for their length;
        // Minecraft charges each type its own size plus string lengths, and also throws once
        // nesting goes deeper than 512 levels.
        accounter.accountBytes(8);
        return switch (type) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] a = new byte[in.readInt()];
                accounter.accountBytes(a.length);
                in.readFully(a);
                yield new ByteArrayTag(a);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                accounter.accountBytes(4L * a.length);
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[in.readInt()];
                accounter.accountBytes(8L * a.length);
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                yield new LongArrayTag(a);
            }
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(in, elementType, accounter));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag tag = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) tag.put(in.readUTF(), read(in, t, accounter));
                yield tag;
            }
            default -> throw new IOException("Invalid tag id: " + type);
        };
    }
}
