/*
 * Wraps tooltip components to a pixel width with the client font and turns them into render-ready
 * sequences. split handles one component, giving the continuation rows of an indented line a
 * hanging indent by re-splitting the rest, which tail cuts off with styles kept. rows breaks a
 * component only at its explicit line breaks.
 */
package net.jaltelor.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.StringSplitter;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Word-wrapping for custom tooltip bodies. */
public final class Text {
    private Text() {}

    public static List<FormattedCharSequence> wrap(List<Component> lines, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        var font = Minecraft.getInstance().font;
        for (Component c : lines) {
            // Null entries are skipped, and a blank line stays as a single empty row.
            if (c == null) continue;
            if (c.getString().isBlank()) out.add(FormattedCharSequence.EMPTY);
            else {
                for (var part : split(font.getSplitter(), c, width))
                    out.add(Language.getInstance().getVisualOrder(part));
            }
        }
        return out;
    }

    /**
     * Line splitting that keeps a space-indented line's continuation rows
     * indented one space past its leading spaces.
     */
    private static List<FormattedText> split(StringSplitter splitter, Component c, int width) {
        List<FormattedText> lines = splitter.splitLines(c, width, Style.EMPTY);

        String s = c.getString();
        int lead = 0;
        while (lead < s.length() && s.charAt(lead) == ' ') lead++;

        // The character positions used below come from getString, and they only match the split
        // rows when there are no line breaks or § codes.
        boolean hangingIndent = lines.size() >= 2 && lead != 0
                && s.indexOf('\n') < 0 && s.indexOf('§') < 0; // line breaks and formatting codes are left alone

        if (!hangingIndent) return lines;

        // Indent the rest past the first line's leading spaces
        String indent = " ".repeat(lead + 1);
        int cut = lines.get(0).getString().length();
        if (cut < s.length() && s.charAt(cut) == ' ') cut++; // splitLines eats the break
        List<FormattedText> out = new ArrayList<>();
        out.add(lines.get(0));
        // The rest is wrapped to the width left after the indent's own pixel width.
        int rest = width - (int) Math.ceil(splitter.stringWidth(indent));
        for (var line : splitter.splitLines(tail(c, cut), rest, Style.EMPTY)) {
            out.add(FormattedText.composite(FormattedText.of(indent), line));
        }
        return out;
    }

    /** The text split into one component per line break, styles kept. */
    public static List<Component> rows(Component c) {
        if (c.getString().indexOf('\n') < 0) return List.of(c);
        var out = new ArrayList<Component>();
        for (var row : Minecraft.getInstance().font.getSplitter()
                .splitLines(c, Integer.MAX_VALUE, Style.EMPTY)) {
            var line = Component.empty();
            row.visit((style, piece) -> {
                line.append(Component.literal(piece).setStyle(style));
                return Optional.empty();
            }, Style.EMPTY);
            out.add(line);
        }
        return out;
    }

    /** The same text without its first n characters, styles kept. */
    private static FormattedText tail(FormattedText text, int n) {
        List<FormattedText> parts = new ArrayList<>();
        // A one-slot array, since the lambda cannot change a local counter.
        int[] seen = {0};
        text.visit((style, piece) -> {
            int start = seen[0];
            seen[0] += piece.length();
            // Pieces ab and cde with n = 3 drop ab and keep de; returning empty lets the visit run
            // to the end.
            if (seen[0] > n) parts.add(FormattedText.of(piece.substring(Math.max(0, n - start)), style));
            return Optional.empty();
        }, Style.EMPTY);
        return FormattedText.composite(parts);
    }
}
