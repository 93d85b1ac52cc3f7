// Stand-in for the loader's channel builder (the host is not available here): names a channel and makes it.
package net.minecraftforge.network;

public final class ChannelBuilder {
    private final String name;

    private ChannelBuilder(String name) {
        this.name = name;
    }

    public static ChannelBuilder named(String name) {
        return new ChannelBuilder(name);
    }

    /**
     * Client and server are one process here and always agree, so the version is not compared.
     */
    public ChannelBuilder networkProtocolVersion(int version) {
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name);
    }
}
