// Stand-in for Minecraft: NBT as a data format for codecs (number types survive the trip through JSON)
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public JsonElement toJson(Tag tag) {
        if (tag == null) return JsonNull.INSTANCE;
        if (tag instanceof NumericTag n) return new JsonPrimitive(n.getAsNumber());
        if (tag instanceof StringTag s) return new JsonPrimitive(s.getAsString());
        // Minecraft's conversion to JSON writes array tags as plain number lists, so their array
        // type is lost; here each element carries that type.
        if (tag instanceof ByteArrayTag a) {
            JsonArray array = new JsonArray();
            for (byte v : a.getAsByteArray()) array.add(new JsonPrimitive(new ArrayElement(Tag.TAG_BYTE_ARRAY, v)));
            return array;
        }
        if (tag instanceof IntArrayTag a) {
            JsonArray array = new JsonArray();
            for (int v : a.getAsIntArray()) array.add(new JsonPrimitive(new ArrayElement(Tag.TAG_INT_ARRAY, v)));
            return array;
        }
        if (tag instanceof LongArrayTag a) {
            JsonArray array = new JsonArray();
            for (long v : a.getAsLongArray()) array.add(new JsonPrimitive(new ArrayElement(Tag.TAG_LONG_ARRAY, v)));
            return array;
        }
        if (tag instanceof ListTag list) {
            JsonArray array = new JsonArray();
            list.forEach(t -> array.add(toJson(t)));
            return array;
        }
        JsonObject obj = new JsonObject();
        CompoundTag c = (CompoundTag) tag;
        c.getAllKeys().forEach(k -> obj.add(k, toJson(c.get(k))));
        return obj;
    }

    /** JSON numbers read from text become ints when whole and in range, else doubles; numbers made from tags keep their type. */
    @Override
    public Tag fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return ByteTag.valueOf(p.getAsBoolean());
            if (p.isString()) return StringTag.valueOf(p.getAsString());
            Number n = p.getAsNumber();
            if (n instanceof Byte b) return ByteTag.valueOf(b);
            if (n instanceof Short s) return ShortTag.valueOf(s);
            if (n instanceof Integer i) return IntTag.valueOf(i);
            if (n instanceof Long l) return LongTag.valueOf(l);
            if (n instanceof Float f) return FloatTag.valueOf(f);
            double d = n.doubleValue();
            if (!(n instanceof Double) && d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) return IntTag.valueOf((int) d);
            return DoubleTag.valueOf(d);
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (!array.isEmpty() && array.get(0).isJsonPrimitive() && array.get(0).getAsJsonPrimitive().isNumber()
                    && array.get(0).getAsNumber() instanceof ArrayElement first) {
                long[] values = new long[array.size()];
                for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsLong();
                return switch (first.type) {
                    case Tag.TAG_BYTE_ARRAY -> {
                        byte[] b = new byte[values.length];
                        for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
                        yield new ByteArrayTag(b);
                    }
                    case Tag.TAG_INT_ARRAY -> new IntArrayTag(java.util.Arrays.stream(values).mapToInt(v -> (int) v).toArray());
                    default -> new LongArrayTag(values);
                };
            }
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(fromJson(e)));
            return list;
        }
        CompoundTag tag = new CompoundTag();
        if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> tag.put(e.getKey(), fromJson(e.getValue())));
        return tag;
    }

    /** An element of a byte/int/long array tag, so that the array comes back as the same array type. */
    private static final class ArrayElement extends Number {
        private final int type;
        private final long value;

        ArrayElement(int type, long value) {
            this.type = type;
            this.value = value;
        }

        @Override public int intValue() { return (int) value; }
        @Override public long longValue() { return value; }
        @Override public float floatValue() { return value; }
        @Override public double doubleValue() { return value; }
        @Override public String toString() { return Long.toString(value); }
    }
}
