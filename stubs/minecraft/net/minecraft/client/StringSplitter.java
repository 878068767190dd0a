/* Stand-in for Minecraft's StringSplitter (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Measures and wraps text by pixel width. Rows break at '\n' and where the next character would
 * pass the width: at the last space of the row if there is one (that space belongs to neither row),
 * else mid-word. A row always takes at least one character.
 */
public class StringSplitter {
    private final WidthProvider widths;

    public StringSplitter(WidthProvider widths) {
        this.widths = widths;
    }

    public float stringWidth(String text) {
        return stringWidth(FormattedText.of(text));
    }

    public float stringWidth(FormattedText text) {
        float[] total = {0};
        text.visit((style, piece) -> {
            for (int i = 0; i < piece.length(); i++) total[0] += width(piece.charAt(i), style);
            return Optional.empty();
        }, Style.EMPTY);
        return total[0];
    }

    /** The rows of the text, each keeping its styles; an empty text gives no rows. */
    public List<FormattedText> splitLines(FormattedText text, int width, Style style) {
        Chars chars = new Chars(text, style);
        List<FormattedText> rows = new ArrayList<>();
        int n = chars.length();
        if (n == 0) return rows;
        int start = 0;
        int lastSpace = -1;
        float w = 0;
        boolean endsWrapped = false;
        for (int i = 0; i < n; i++) {
            char c = chars.text.charAt(i);
            if (c == '\n') {
                rows.add(chars.slice(start, i));
                start = i + 1;
                lastSpace = -1;
                w = 0;
                endsWrapped = false;
                continue;
            }
            float cw = width(c, chars.styles.get(i));
            if (w + cw > width && i > start) {
                if (c == ' ') {
                    rows.add(chars.slice(start, i));
                    start = i + 1;
                    lastSpace = -1;
                    w = 0;
                    endsWrapped = true;
                    continue;
                }
                if (lastSpace >= start) {
                    rows.add(chars.slice(start, lastSpace));
                    start = lastSpace + 1;
                    lastSpace = -1;
                    w = widthOf(chars, start, i);
                }
                if (w + cw > width && i > start) {
                    rows.add(chars.slice(start, i));
                    start = i;
                    w = 0;
                }
            }
            if (c == ' ') lastSpace = i;
            w += cw;
            endsWrapped = false;
        }
        if (start < n || !endsWrapped) rows.add(chars.slice(start, n));
        return rows;
    }

    /** The longest start of the text that fits the width, styles kept. */
    public FormattedText headByWidth(FormattedText text, int width, Style style) {
        Chars chars = new Chars(text, style);
        float w = 0;
        int end = 0;
        while (end < chars.length()) {
            float cw = width(chars.text.charAt(end), chars.styles.get(end));
            if (w + cw > width) break;
            w += cw;
            end++;
        }
        return chars.slice(0, end);
    }

    private float widthOf(Chars chars, int from, int to) {
        float w = 0;
        for (int i = from; i < to; i++) w += width(chars.text.charAt(i), chars.styles.get(i));
        return w;
    }

    private float width(char c, Style style) {
        // A surrogate pair is measured once, on its high half.
        return Character.isLowSurrogate(c) ? 0 : widths.getWidth(c, style);
    }

    /** Width of one character in a style. */
    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }

    /** A text flattened to characters with their resolved styles. */
    private static final class Chars {
        final StringBuilder text = new StringBuilder();
        final List<Style> styles = new ArrayList<>();

        Chars(FormattedText source, Style style) {
            source.visit((s, piece) -> {
                for (int i = 0; i < piece.length(); i++) {
                    text.append(piece.charAt(i));
                    styles.add(s);
                }
                return Optional.empty();
            }, style);
        }

        int length() { return text.length(); }

        /** Characters [from, to) as styled pieces. */
        FormattedText slice(int from, int to) {
            List<FormattedText> parts = new ArrayList<>();
            int i = from;
            while (i < to) {
                int j = i + 1;
                while (j < to && styles.get(j).equals(styles.get(i))) j++;
                parts.add(FormattedText.of(text.substring(i, j), styles.get(i)));
                i = j;
            }
            return parts.isEmpty() ? FormattedText.EMPTY : parts.size() == 1 ? parts.get(0) : FormattedText.composite(parts);
        }
    }
}
