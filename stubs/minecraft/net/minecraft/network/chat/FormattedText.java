/* Stand-in for Minecraft's FormattedText (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Styled text that can be walked piece by piece. */
public interface FormattedText {
    FormattedText EMPTY = new FormattedText() {
        @Override public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
            return Optional.empty();
        }
    };

    /**
     * Feeds the pieces in order, each with its own style laid over {@code style}; stops at, and
     * returns, the first non-empty result.
     */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    /** The plain text. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    static FormattedText of(String text) {
        return of(text, Style.EMPTY);
    }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.accept(style.applyTo(parent), text);
            }

            @Override public String toString() { return text; }
        };
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(List.of(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        List<? extends FormattedText> copy = List.copyOf(parts);
        return new FormattedText() {
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText part : copy) {
                    Optional<T> r = part.visit(consumer, style);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }

            @Override public String toString() { return getString(); }
        };
    }

    /** Receives one styled piece; a non-empty result stops the walk. */
    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
