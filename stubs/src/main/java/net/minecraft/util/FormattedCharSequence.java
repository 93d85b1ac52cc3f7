// Stand-in for the game's FormattedCharSequence (the host is not available here): one laid-out line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
}
