// Stand-in for the codec library's MapCodec (the host is not available here; data is not loaded, so codecs only carry their type).
package com.mojang.serialization;

public class MapCodec<A> {
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>();
    }
}
