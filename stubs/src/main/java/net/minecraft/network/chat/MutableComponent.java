// Stand-in for the game's MutableComponent (the host is not available here): a text with its arguments, colours and appended texts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final Kind kind;
    private final String text;
    private final List<Object> args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(Kind kind, String text, Object[] args) {
        this.kind = kind;
        this.text = text;
        this.args = Arrays.asList(args.clone());
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(kind, text, args.toArray());
        copy.formats.addAll(formats);
        copy.siblings.addAll(siblings);
        return copy;
    }

    /**
     * Adds the colour to this text and returns it.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        // Formats are kept as a list here. The game merges them into one style, where a later
        // colour replaces an earlier one.
        formats.add(format);
        return this;
    }

    /**
     * Puts the other text after this one and returns this.
     */
    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent component && component.kind == kind && component.text.equals(text)
                && component.args.equals(args) && component.formats.equals(formats) && component.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, text, args, formats, siblings);
    }

    enum Kind {
        LITERAL,
        TRANSLATABLE,
        KEYBIND
    }
}
