/* Stand-in for JEI's scroll box widget (stubs/jei, host side): a box showing a drawable or wrapped text. */
package mezz.jei.library;

import java.util.List;
import java.util.Objects;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IScrollBoxWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;

/**
 * The content area is the box less {@link #SCROLL_BAR} px on the right. The stand-in draws the
 * whole contents at the box's corner (no clipping, no scrolling) and a bar when they are taller
 * than the box. Text contents are wrapped to the content width and drawn in opaque black.
 */
public final class ScrollBox implements IScrollBoxWidget, Widget {

    public static final int SCROLL_BAR = 6;

    private final int width;
    private final int height;
    private final int x;
    private final int y;
    private IDrawable contents;

    ScrollBox(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    @Override
    public int getContentAreaWidth() {
        return Math.max(0, width - SCROLL_BAR);
    }

    @Override
    public ScrollBox setContents(IDrawable drawable) {
        this.contents = Objects.requireNonNull(drawable, "contents");
        return this;
    }

    @Override
    public ScrollBox setContents(List<FormattedText> text) {
        this.contents = new TextLines.Block(text, getContentAreaWidth(), 0xFF000000);
        return this;
    }

    public int y() {
        return y;
    }

    /** The text given to setContents, or null when the contents are a drawable (or unset). */
    public List<FormattedText> text() {
        return contents instanceof TextLines.Block block ? block.text() : null;
    }

    public int contentHeight() {
        return contents == null ? 0 : contents.getHeight();
    }

    /** Whether the contents are taller than the box. */
    public boolean scrolls() {
        return contentHeight() > height;
    }

    @Override
    public void draw(GuiGraphics g, int originX, int originY) {
        if (contents == null) {
            return;
        }
        contents.draw(g, originX + x, originY + y);
        if (scrolls()) {
            int left = originX + x + width - SCROLL_BAR;
            g.fill(left, originY + y, left + SCROLL_BAR, originY + y + height, 0xFF8B8B8B);
        }
    }
}
