// Stand-in for Minecraft: an NBT long array
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsLongArray() { return data; }

    @Override public byte getId() { return TAG_LONG_ARRAY; }
    @Override public Tag copy() { return new LongArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[L;", "]");
        for (long v : data) j.add(v + "L");
        return j.toString();
    }
}
