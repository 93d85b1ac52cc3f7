// Stand-in for the game's StreamCodec (the host is not available here; nothing is sent, so codecs only carry their type).
package net.minecraft.network.codec;

import java.util.function.Function;

public class StreamCodec<B, V> {
    public static <B, V> StreamCodec<B, V> unit(V value) {
        // Ignores the value, while the game's unit codec decodes to it.
        return new StreamCodec<>();
    }

    public <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return new StreamCodec<>();
    }
}
