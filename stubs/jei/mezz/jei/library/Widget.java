/* Stand-in for JEI's recipe widgets (stubs/jei, host side): what a laid-out recipe draws besides its slots. */
package mezz.jei.library;

import net.minecraft.client.gui.GuiGraphics;

public interface Widget {

    /** Draws the widget for a recipe whose top-left corner is at originX, originY. */
    void draw(GuiGraphics g, int originX, int originY);
}
