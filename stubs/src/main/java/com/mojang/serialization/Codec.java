// Stand-in for DataFixerUpper: reads and writes a value through JSON
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Codecs here read and write only gson JsonElements, and parse and encodeStart convert through
 * JSON, whereas DataFixerUpper's codecs work directly on any DynamicOps.
 */
@SuppressWarnings("unchecked")
public interface Codec<A> {
    DataResult<A> read(JsonElement json);

    DataResult<JsonElement> write(A value);

    Codec<String> STRING = primitive(j -> j.isJsonPrimitive() && j.getAsJsonPrimitive().isString(), JsonElement::getAsString, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive(j -> j.isJsonPrimitive() && !j.getAsJsonPrimitive().isString(),
            j -> j.getAsJsonPrimitive().isBoolean() ? j.getAsBoolean() : j.getAsInt() != 0, JsonPrimitive::new);
    Codec<Integer> INT = primitive(Codec::isNumber, JsonElement::getAsInt, JsonPrimitive::new);

    private static boolean isNumber(JsonElement j) {
        return j.isJsonPrimitive() && j.getAsJsonPrimitive().isNumber();
    }

    private static <A> Codec<A> primitive(java.util.function.Predicate<JsonElement> test, Function<JsonElement, A> get,
                                          Function<A, JsonElement> put) {
        return of(j -> test.test(j) ? DataResult.success(get.apply(j)) : DataResult.error(() -> "Not a valid value: " + j),
                a -> DataResult.success(put.apply(a)));
    }

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> reader, Function<A, DataResult<JsonElement>> writer) {
        return new Codec<>() {
            @Override public DataResult<A> read(JsonElement json) { return reader.apply(json); }
            @Override public DataResult<JsonElement> write(A value) { return writer.apply(value); }
        };
    }

    /** Reads with the primary codec, else with the alternative; writes with the primary. */
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return of(json -> {
            DataResult<A> first = primary.read(json);
            return first.isSuccess() ? first : alternative.read(json).map(a -> (A) a);
        }, primary::write);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        // The first bad entry fails the whole read with no partial map, and the map that is read
        // stays a mutable LinkedHashMap. DataFixerUpper keeps the good entries as a partial result
        // and returns an immutable map.
        return of(json -> {
            if (!json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                DataResult<K> k = keyCodec.read(new JsonPrimitive(e.getKey()));
                DataResult<V> v = valueCodec.read(e.getValue());
                if (k.isError() || v.isError()) return DataResult.error(() -> "Bad map entry " + e.getKey() + ": "
                        + k.errorMessage().orElse("") + v.errorMessage().orElse(""));
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(out);
        }, map -> {
            JsonObject obj = new JsonObject();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<JsonElement> k = keyCodec.write(e.getKey());
                DataResult<JsonElement> v = valueCodec.write(e.getValue());
                if (k.isError() || v.isError()) return DataResult.error(() -> "Bad map entry " + e.getKey());
                obj.add(k.getOrThrow().getAsString(), v.getOrThrow());
            }
            return DataResult.success(obj);
        });
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        // A failing element fails the whole list with no partial result, unlike DataFixerUpper,
        // which keeps the readable elements.
        return of(json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<A> r = element.read(e);
                if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse(""));
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        }, list -> {
            JsonArray array = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = element.write(a);
                if (r.isError()) return r;
                array.add(r.getOrThrow());
            }
            return DataResult.success(array);
        });
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops.toJson(input));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return write(value).map(ops::fromJson);
    }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> read(json).map(to), s -> write(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(json -> read(json).flatMap(a -> to.apply(a).map(s -> (S) s)), s -> write(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(json -> read(json).flatMap(a -> to.apply(a).map(s -> (S) s)),
                s -> from.apply(s).map(a -> (A) a).flatMap(this::write));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(obj -> obj.has(name) ? read(obj.get(name)) : DataResult.error(() -> "No key " + name + " in " + obj),
                (a, obj) -> write(a).map(j -> { obj.add(name, j); return obj; }));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(obj -> obj.has(name) ? read(obj.get(name)).map(Optional::of) : DataResult.success(Optional.empty()),
                (a, obj) -> a.isEmpty() ? DataResult.success(obj) : write(a.get()).map(j -> { obj.add(name, j); return obj; }));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
