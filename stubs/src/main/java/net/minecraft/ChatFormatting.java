// Stand-in for the game's ChatFormatting (the host is not available here): only the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    BLUE,
    DARK_GRAY,
    GOLD,
    GRAY,
    GREEN,
    LIGHT_PURPLE,
    RED
}
