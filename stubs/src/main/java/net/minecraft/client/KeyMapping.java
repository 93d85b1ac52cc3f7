// Stand-in for the game client's KeyMapping (the host is not available here): a named key binding with a held state and queued clicks.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /**
     * Holds or releases the key; each press queues one click for {@link #consumeClick()}.
     */
    public void setDown(boolean down) {
        // The game's setDown only sets the held state; there the static click counts presses.
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    /**
     * Takes one queued click; false once none is left.
     */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /**
     * The bound key's name; there is no keyboard layout here, so it is the key code.
     */
    public Component getTranslatedKeyMessage() {
        return Component.literal(Integer.toString(key));
    }

    /**
     * A group of key bindings in the controls screen.
     */
    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
