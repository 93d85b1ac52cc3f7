// Stand-in for the loader's event Result (the host is not available here): whether an event allows, denies or leaves alone what follows.
package net.minecraftforge.common.util;

public enum Result {
    DENY,
    DEFAULT,
    ALLOW
}
