/*
 * Draws the brown tooltip-style panel placed behind move text, and provides a JEI drawable that
 * wraps a list of components and paints them line by line in white with a shadow.
 */
package net.jaltelor.jei.category;

import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;

import net.jaltelor.client.Text;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** MmnM-styled text panel: a tooltip background and a wrapped text block drawn over it. */
final class MmnmPanel {

    /**
     * Start and end colours for the fill gradient and the border gradient, passed to the vanilla
     * tooltip background renderer.
     */
    static final int BG_START = 0xFFA78342;
    static final int BG_END = 0xFFAD8F58;
    static final int BORDER_START = 0xFFE3B160;
    static final int BORDER_END = 0xFFCB7E23;

    static final int LINE_HEIGHT = 10;

    private MmnmPanel() {}

    /** Draws the panel background. */
    static void draw(GuiGraphics g, int x, int y, int w, int h) {
        TooltipRenderUtil.renderTooltipBackground(g, x, y, w, h, 0, BG_START, BG_END, BORDER_START, BORDER_END);
    }

    static final class TextBlock implements IDrawable {
        private final List<FormattedCharSequence> lines;
        private final int width;
        private final int padX;
        private final int padY;

        /**
         * Text wraps at the width minus both side paddings; width 154 with padX 6 wraps at 142.
         */
        TextBlock(List<Component> text, int width, int padX, int padY) {
            this.lines = Text.wrap(text, width - 2 * padX);
            this.width = width;
            this.padX = padX;
            this.padY = padY;
        }

        @Override public int getWidth() { return width; }
        /**
         * The block is always at least one line tall: no lines with padY 2 gives 10 + 4 = 14, and
         * three lines give 30 + 4 = 34.
         */
        @Override public int getHeight() { return Math.max(LINE_HEIGHT, lines.size() * LINE_HEIGHT) + 2 * padY; }

        @Override public void draw(GuiGraphics g, int x, int y) {
            Font font = Minecraft.getInstance().font;
            int ly = y + padY;
            for (FormattedCharSequence line : lines) {
                g.drawString(font, line, x + padX, ly, 0xFFFFFFFF, true);
                ly += LINE_HEIGHT;
            }
        }
    }
}
