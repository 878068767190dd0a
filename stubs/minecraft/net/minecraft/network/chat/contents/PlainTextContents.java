/* Stand-in for Minecraft's PlainTextContents (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Literal text contents. */
public interface PlainTextContents extends ComponentContents {
    String text();

    /** The contents of Component.literal(text). */
    record LiteralContents(String text) implements PlainTextContents {
        @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
            return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
        }

        @Override public String toString() { return "literal{" + text + "}"; }
    }
}
