/* Stand-in for JEI's tooltip area widget (stubs/jei, host side): a hover rectangle with a tooltip; draws nothing. */
package mezz.jei.library;

import java.util.List;

import mezz.jei.api.gui.widgets.ITooltipArea;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public final class TooltipArea implements ITooltipArea, Widget {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private List<FormattedText> tooltip = List.of();

    TooltipArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public TooltipArea setTooltip(Component... lines) {
        this.tooltip = List.of(lines);
        return this;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<String> tooltipStrings() {
        return TooltipLines.strings(tooltip);
    }

    @Override
    public void draw(GuiGraphics g, int originX, int originY) {
    }
}
