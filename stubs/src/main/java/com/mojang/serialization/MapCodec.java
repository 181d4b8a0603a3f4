// Stand-in for DataFixerUpper: reads and writes a value as fields of a JSON object
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Fields live in a gson JsonObject that writeMap adds to and returns, rather than in
 * DataFixerUpper's MapLike and RecordBuilder over any DynamicOps.
 */
public abstract class MapCodec<A> {
    public abstract DataResult<A> readMap(JsonObject json);

    public abstract DataResult<JsonObject> writeMap(A value, JsonObject into);

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> reader,
                                     BiFunction<A, JsonObject, DataResult<JsonObject>> writer) {
        return new MapCodec<>() {
            @Override public DataResult<A> readMap(JsonObject json) { return reader.apply(json); }
            @Override public DataResult<JsonObject> writeMap(A value, JsonObject into) { return writer.apply(value, into); }
        };
    }

    public Codec<A> codec() {
        return Codec.of(json -> json.isJsonObject() ? readMap(json.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + json),
                a -> writeMap(a, new JsonObject()).map(o -> (JsonElement) o));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** A value that fails to read becomes the given one. */
    public MapCodec<A> orElse(A value) {
        return of(json -> {
            DataResult<A> r = readMap(json);
            return r.isSuccess() ? r : DataResult.success(value);
        }, this::writeMap);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> readMap(json).map(to), (s, obj) -> writeMap(from.apply(s), obj));
    }
}
