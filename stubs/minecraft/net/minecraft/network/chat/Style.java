/* Stand-in for Minecraft's Style (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** Immutable text style; an unset (null) property is inherited from the parent style. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    private final TextColor color;
    /**
     * Only the colour and these five flags are kept. Minecraft's Style also carries click and
     * hover events, insertion text and a font, all of which this stub drops.
     */
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public TextColor getColor() { return color; }

    public Style withColor(TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** Colour codes set the colour, style codes switch their flag on, RESET gives EMPTY. */
    public Style applyFormat(ChatFormatting f) {
        // A null format returns this style unchanged, where Minecraft's switch would throw. Colour
        // codes become plain RGB colours, not the named legacy colours that Minecraft's
        // TextColor.fromLegacyFormat gives.
        if (f == null) return this;
        if (f.isColor()) return withColor(TextColor.fromRgb(f.getColor()));
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> EMPTY;
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    /** This style with its unset properties taken from parent. */
    public Style applyTo(Style parent) {
        // A null parent returns this style, where Minecraft would fail when it reads the parent's
        // fields.
        if (parent == null || parent == EMPTY) return this;
        if (this == EMPTY) return parent;
        return new Style(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
