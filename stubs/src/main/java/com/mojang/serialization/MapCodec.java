// Stand-in for the codec library's MapCodec (the host is not available here; data is not loaded, so codecs only carry their type).
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public class MapCodec<A> {
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>();
    }

    /**
     * This codec as one field of a record whose value the getter reads.
     */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>();
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new MapCodec<>();
    }

    public Codec<A> codec() {
        return new Codec<>();
    }
}
