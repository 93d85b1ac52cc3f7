// Stand-in for the game's text Component (the host is not available here): a literal text, a translation key or a key-binding name.
package net.minecraft.network.chat;

public interface Component {
    /**
     * The literal text, the translation key, or the name of the key binding.
     */
    String text();

    /**
     * A changeable copy of this text.
     */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(MutableComponent.Kind.LITERAL, text, new Object[0]);
    }

    /**
     * A translation key and the values that fill its placeholders.
     */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, args);
    }

    /**
     * The key that a key binding of this name is set to.
     */
    static MutableComponent keybind(String name) {
        return new MutableComponent(MutableComponent.Kind.KEYBIND, name, new Object[0]);
    }
}
