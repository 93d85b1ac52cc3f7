// Stand-in for the loader's network direction (the host is not available here): which side a message goes to.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
