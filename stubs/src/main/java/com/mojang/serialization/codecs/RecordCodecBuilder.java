// Stand-in for DataFixerUpper: builds a record codec from fields and their getters
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    final MapCodec<F> field;
    final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return mapCodec(builder).codec();
    }

    /** Reads every field (stopping at the first error) and hands the values to the constructor. */
    public static <O> MapCodec<O> build(Function<Object[], O> constructor, RecordCodecBuilder<O, ?>... fields) {
        // DataFixerUpper's builder instead joins the error messages of every failing field rather
        // than stopping at the first.
        return MapCodec.of(json -> {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                DataResult<?> r = fields[i].field.readMap(json);
                if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse(""));
                values[i] = r.getOrThrow();
            }
            return DataResult.success(constructor.apply(values));
        }, (o, obj) -> {
            DataResult<JsonObject> out = DataResult.success(obj);
            for (RecordCodecBuilder<O, ?> f : fields) out = out.flatMap(j -> f.write(o, j));
            return out;
        });
    }

    private DataResult<JsonObject> write(O value, JsonObject into) {
        return field.writeMap(getter.apply(value), into);
    }

    /**
     * Instance offers only group here; DataFixerUpper's Instance is an Applicative with point, ap
     * and more, and its group covers up to 16 fields.
     */
    public static final class Instance<O> {
        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
            return new Products.P2<>(f1, f2);
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                                                             RecordCodecBuilder<O, T3> f3) {
            return new Products.P3<>(f1, f2, f3);
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                                                                     RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4) {
            return new Products.P4<>(f1, f2, f3, f4);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<O, T1, T2, T3, T4, T5, T6> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
            return new Products.P6<>(f1, f2, f3, f4, f5, f6);
        }
    }
}
