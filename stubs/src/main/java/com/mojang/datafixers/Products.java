// Stand-in for DataFixerUpper: the grouped fields of a record codec, applied to a constructor
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;

/**
 * Only groups of 2, 3, 4 and 6 fields exist here, and apply ignores its instance and builds the
 * MapCodec itself. DataFixerUpper's apply combines the fields through that Applicative and returns
 * an App.
 */
@SuppressWarnings("unchecked")
public interface Products {
    record P2<O, T1, T2>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, O> f) {
            return RecordCodecBuilder.build(v -> f.apply((T1) v[0], (T2) v[1]), f1, f2);
        }
    }

    record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, O> f) {
            return RecordCodecBuilder.build(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2]), f1, f2, f3);
        }
    }

    record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                                 RecordCodecBuilder<O, T4> f4) {
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function4<T1, T2, T3, T4, O> f) {
            return RecordCodecBuilder.build(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]), f1, f2, f3, f4);
        }
    }

    record P6<O, T1, T2, T3, T4, T5, T6>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                                         RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> f) {
            return RecordCodecBuilder.build(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]),
                    f1, f2, f3, f4, f5, f6);
        }
    }
}
