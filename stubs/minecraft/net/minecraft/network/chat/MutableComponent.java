/* Stand-in for Minecraft's MutableComponent (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

/** A component whose style and siblings change in place (withStyle/append/setStyle return this). */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    /**
     * getSiblings hands out only a read-only view of this list. Minecraft's MutableComponent
     * returns the list itself, so callers there can add to it directly.
     */
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = Objects.requireNonNull(contents);
        this.siblings = siblings;
        this.style = style;
    }

    /** No style, no siblings. */
    public static MutableComponent create(ComponentContents contents) {
        return new MutableComponent(contents, new ArrayList<>(), Style.EMPTY);
    }

    @Override public ComponentContents getContents() { return contents; }

    @Override public Style getStyle() { return style; }

    /** Read-only view. */
    @Override public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    public MutableComponent setStyle(Style style) {
        this.style = style == null ? Style.EMPTY : style;
        return this;
    }

    /** Lays {@code style} over the current style. */
    public MutableComponent withStyle(Style style) {
        // A null style leaves the component unchanged here, while Minecraft's withStyle would
        // throw a NullPointerException.
        return setStyle(style == null ? this.style : style.applyTo(this.style));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(this.style.applyFormat(format));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(this.style.applyFormats(formats));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && contents.equals(m.contents) && style.equals(m.style)
                && siblings.equals(m.siblings);
    }

    @Override public int hashCode() { return Objects.hash(contents, style, siblings); }

    /** The rendered text (handy in test output). */
    @Override public String toString() { return getString(); }
}
