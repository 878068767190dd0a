/* Stand-in for Minecraft's Font (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: a space is 4 px, '\n' is 0 px, every other character 6 px; lines are 9 px. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int SPACE_WIDTH = 4;

    public final int lineHeight = 9;

    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> charWidth(codePoint));

    public Font() {}

    private static float charWidth(int codePoint) {
        return codePoint == ' ' ? SPACE_WIDTH : codePoint == '\n' ? 0 : CHAR_WIDTH;
    }

    public int width(String text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** The longest start of the text that fits maxWidth. */
    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return splitter.headByWidth(text, maxWidth, Style.EMPTY);
    }

    /** The text wrapped to width (see StringSplitter.splitLines), as render-ready rows. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText row : splitter.splitLines(text, width, Style.EMPTY))
            out.add(Language.getInstance().getVisualOrder(row));
        return out;
    }
}
