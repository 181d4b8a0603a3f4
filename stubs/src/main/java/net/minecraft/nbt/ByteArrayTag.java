// Stand-in for Minecraft: an NBT byte array
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsByteArray() { return data; }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public Tag copy() { return new ByteArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[B;", "]");
        // Each element gets a lowercase b suffix here, where Minecraft writes an uppercase B, as
        // in [B;1B].
        for (byte v : data) j.add(v + "b");
        return j.toString();
    }
}
