// Stand-in for the codec library's Codec (the host is not available here; data is not loaded, so codecs only carry their type).
package com.mojang.serialization;

import java.util.List;

public class Codec<A> {
    public static final Codec<Long> LONG = new Codec<>();
    public static final Codec<String> STRING = new Codec<>();

    public MapCodec<A> fieldOf(String name) {
        return new MapCodec<>();
    }

    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>();
    }

    public Codec<List<A>> listOf() {
        return new Codec<>();
    }
}
