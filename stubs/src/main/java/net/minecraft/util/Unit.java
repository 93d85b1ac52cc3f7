// Stand-in for the game's Unit (the host is not available here): the one value of a marker component.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
