// Stand-in for the loader's Dist (the host is not available here): which side this process is.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
