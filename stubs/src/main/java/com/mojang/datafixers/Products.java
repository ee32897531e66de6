// Stand-in for DataFixerUpper's Products: a group of record fields applied to a constructor.
package com.mojang.datafixers;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class Products {
    private Products() {
    }

    public static final class P1<F, T1> {
        private final RecordCodecBuilder<?, T1> first;

        public P1(RecordCodecBuilder<?, T1> first) {
            this.first = first;
        }

        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function<T1, R> function) {
            return RecordCodecBuilder.of(json -> function.apply(first.decode(json)));
        }
    }
}
