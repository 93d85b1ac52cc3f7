// Stand-in for the game's StreamCodec (the host is not available here; nothing is sent, so codecs only carry their type).
package net.minecraft.network.codec;

public class StreamCodec<B, V> {
    public static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>();
    }
}
