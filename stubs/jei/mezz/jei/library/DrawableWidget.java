/* Stand-in for JEI's placed drawable widget (stubs/jei, host side). */
package mezz.jei.library;

import java.util.List;
import java.util.Objects;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IDrawableWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;

/** A drawable at a place on the recipe (0, 0 until setPosition); its hover tooltip is accepted and not kept. */
public final class DrawableWidget implements IDrawableWidget, Widget {

    private final IDrawable drawable;
    private int x;
    private int y;

    DrawableWidget(IDrawable drawable) {
        this.drawable = Objects.requireNonNull(drawable, "drawable");
    }

    @Override
    public DrawableWidget setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public DrawableWidget setTooltip(List<FormattedText> lines) {
        return this;
    }

    @Override
    public void draw(GuiGraphics g, int originX, int originY) {
        drawable.draw(g, originX + x, originY + y);
    }
}
