/* Stand-in for JEI's text layout (stubs/jei, host side): wraps and draws text for text widgets and scroll boxes. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Text is wrapped with the client font; lines are a font line apart plus {@link #GAP} pixels. */
public final class TextLines {

    /** Pixels between two lines. */
    public static final int GAP = 2;

    private TextLines() {
    }

    static Font font() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.font == null) {
            throw new IllegalStateException("JEI text needs Minecraft's font: construct a Minecraft first");
        }
        return mc.font;
    }

    /** Distance from one line's top to the next one's. */
    public static int step() {
        return font().lineHeight + GAP;
    }

    /** Each text wrapped to the width, in order; a text that wraps to nothing still takes one (empty) line. */
    public static List<FormattedText> wrap(List<? extends FormattedText> text, int width) {
        Font font = font();
        List<FormattedText> out = new ArrayList<>();
        for (FormattedText t : text) {
            List<FormattedText> rows = font.getSplitter().splitLines(t, width, Style.EMPTY);
            if (rows.isEmpty()) {
                out.add(FormattedText.of(""));
            } else {
                out.addAll(rows);
            }
        }
        return out;
    }

    /** Height of n lines: no gap after the last one. */
    public static int height(int lines) {
        return lines <= 0 ? 0 : lines * step() - GAP;
    }

    static void draw(GuiGraphics g, List<FormattedText> lines, int x, int y, int color) {
        Font font = font();
        int step = step();
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(font, Language.getInstance().getVisualOrder(lines.get(i)), x, y + i * step, color, false);
        }
    }

    /** Text as a drawable: what a scroll box given text shows. */
    public static final class Block implements IDrawable {
        private final List<FormattedText> text;
        private final int width;
        private final int color;

        Block(List<FormattedText> text, int width, int color) {
            this.text = List.copyOf(text);
            this.width = width;
            this.color = color;
        }

        /** The text as given. */
        public List<FormattedText> text() {
            return text;
        }

        /** The wrapped lines. */
        public List<FormattedText> lines() {
            return wrap(text, width);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height(lines().size());
        }

        @Override
        public void draw(GuiGraphics g, int x, int y) {
            TextLines.draw(g, lines(), x, y, color);
        }
    }
}
