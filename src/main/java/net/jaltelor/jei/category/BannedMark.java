/*
 * Draws a 16 by 16 overlay for a banned entry's icon, shared as one instance. It first fills a
 * translucent grey square, then draws a red X one row at a time along both diagonals.
 */
package net.jaltelor.jei.category;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A red cross over a translucent grey wash, drawn over a banned entry's icon.
 */
final class BannedMark implements IDrawable {

    static final BannedMark INSTANCE = new BannedMark();

    /**
     * Colours are ARGB. The wash has partial alpha so the icon still shows through, while the
     * cross is fully opaque.
     */
    private static final int WASH = 0xA08B8B8B;
    private static final int CROSS = 0xFFD01818;
    private static final int SIZE = 16;

    private BannedMark() {
    }

    @Override
    public int getWidth() {
        return SIZE;
    }

    @Override
    public int getHeight() {
        return SIZE;
    }

    @Override
    public void draw(GuiGraphics g, int x, int y) {
        g.drawManaged(() -> {
            g.fill(x, y, x + SIZE, y + SIZE, WASH);
            for (int i = 0; i < SIZE; i++) {
                // Each row of both diagonals is two pixels wide, except the last.
                int w = i < SIZE - 1 ? 2 : 1;
                // At i = 0 the two fills cover x..x+2 and x+14..x+16. At i = 15 the width drops to
                // 1, giving x+15..x+16 and x..x+1, so the cross stays inside the square.
                g.fill(x + i, y + i, x + i + w, y + i + 1, CROSS);
                g.fill(x + SIZE - i - w, y + i, x + SIZE - i, y + i + 1, CROSS);
            }
        });
    }
}
