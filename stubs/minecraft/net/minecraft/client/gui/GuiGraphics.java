/* Stand-in for Minecraft's GuiGraphics (stubs/minecraft): only what net.jaltelor calls, plus the drawn record for hosts. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Records what is drawn instead of drawing pixels. Colours are recorded as given (ARGB); blits
 * record the colour multiplier set by setColor as ARGB (0xFFFFFFFF when untinted).
 */
public class GuiGraphics {
    /** One drawn thing; kind is "text", "fill" or "blit"; text and texture are null when not used. */
    public record Drawn(String kind, String text, int x, int y, int width, int height, int color, ResourceLocation texture) {
    }

    /** Host side: everything drawn, in order. */
    public final List<Drawn> drawn = new ArrayList<>();

    private final Font font;
    private float red = 1f, green = 1f, blue = 1f, alpha = 1f;

    public GuiGraphics(Font font) {
        this.font = font;
    }

    /** Host side: the drawn strings, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) if (d.kind().equals("text")) out.add(d.text());
        return out;
    }

    /** Draws a w×h region of a texW×texH texture at (x, y). */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        int argb = channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
        drawn.add(new Drawn("blit", null, x, y, w, h, argb, texture));
    }

    /** Colour multiplier for later blits. */
    public void setColor(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        Font f = font != null ? font : this.font;
        drawText(f, text.getString(), x - f.width(text) / 2, y, color);
    }

    /** Runs the drawing (batched in the game). */
    public void drawManaged(Runnable drawing) {
        drawing.run();
    }

    /** Fills the rectangle between the two corners. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        int left = Math.min(x1, x2), top = Math.min(y1, y2);
        drawn.add(new Drawn("fill", null, left, top, Math.abs(x2 - x1), Math.abs(y2 - y1), argb, null));
    }

    /** Returns the x after the text. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder sb = new StringBuilder();
        text.accept((pos, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return drawText(font != null ? font : this.font, sb.toString(), x, y, color);
    }

    /** Returns the x after the text. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawText(font != null ? font : this.font, text.getString(), x, y, color);
    }

    private int drawText(Font f, String text, int x, int y, int color) {
        int w = f == null ? 0 : f.width(text);
        drawn.add(new Drawn("text", text, x, y, w, f == null ? 0 : f.lineHeight, color, null));
        return x + w;
    }

    private static int channel(float c) {
        return Math.round(Math.max(0f, Math.min(1f, c)) * 255f);
    }
}
