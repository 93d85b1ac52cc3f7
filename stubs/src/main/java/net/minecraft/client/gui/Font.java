// Stand-in for the game client's Font (the host is not available here; nothing is rendered, so text has no width).
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String text) {
        return 0;
    }

    public int width(Component text) {
        return 0;
    }

    /**
     * No text is laid out here, so there are no lines.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        return List.of();
    }
}
