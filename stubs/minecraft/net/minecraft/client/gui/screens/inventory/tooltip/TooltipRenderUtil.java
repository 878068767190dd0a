/* Stand-in for Minecraft's TooltipRenderUtil (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.GuiGraphics;

/** Tooltip frames. */
public final class TooltipRenderUtil {
    private TooltipRenderUtil() {}

    /**
     * A background fill 3 px larger than the box on each side, then a 1 px border just inside it
     * (top and left in borderStart, bottom and right in borderEnd; gradients are not modelled).
     */
    public static void renderTooltipBackground(GuiGraphics g, int x, int y, int w, int h, int z,
            int bgStart, int bgEnd, int borderStart, int borderEnd) {
        int left = x - 3, top = y - 3, right = x + w + 3, bottom = y + h + 3;
        g.fill(left, top, right, bottom, bgStart);
        g.fill(left + 1, top + 1, right - 1, top + 2, borderStart);
        g.fill(left + 1, top + 1, left + 2, bottom - 1, borderStart);
        g.fill(left + 1, bottom - 2, right - 1, bottom - 1, borderEnd);
        g.fill(right - 2, top + 1, right - 1, bottom - 1, borderEnd);
    }
}
