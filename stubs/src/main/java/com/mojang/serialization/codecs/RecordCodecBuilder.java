// Stand-in for the codec library's RecordCodecBuilder (the host is not available here; data is not loaded, so codecs only carry their type).
package com.mojang.serialization.codecs;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    /**
     * The builder function is never run in this stub, so no getter or constructor is called; the
     * library runs it at once on creation.
     */
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return new Codec<>();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return new MapCodec<>();
    }

    public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F, O> constructor) {
        return new RecordCodecBuilder<>();
    }

    public static final class Instance<O> {
        public <F1> RecordCodecBuilder<O, F1> group(RecordCodecBuilder<O, F1> first) {
            return first;
        }

        public <F1, F2> Fields2<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new Fields2<>();
        }

        public <F1, F2, F3> Fields3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second,
                RecordCodecBuilder<O, F3> third) {
            return new Fields3<>();
        }

        public <F1, F2, F3, F4, F5> Fields5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second,
                RecordCodecBuilder<O, F3> third, RecordCodecBuilder<O, F4> fourth, RecordCodecBuilder<O, F5> fifth) {
            return new Fields5<>();
        }
    }

    public static final class Fields2<O, F1, F2> {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new RecordCodecBuilder<>();
        }
    }

    public static final class Fields3<O, F1, F2, F3> {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return new RecordCodecBuilder<>();
        }
    }

    public static final class Fields5<O, F1, F2, F3, F4, F5> {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> constructor) {
            return new RecordCodecBuilder<>();
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A first, B second, C third);
    }

    public interface Function5<A, B, C, D, E, R> {
        R apply(A first, B second, C third, D fourth, E fifth);
    }
}
