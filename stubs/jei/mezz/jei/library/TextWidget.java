/* Stand-in for JEI's text widget (stubs/jei, host side): text wrapped to a box, drawn line by line. */
package mezz.jei.library;

import java.util.List;

import mezz.jei.api.gui.widgets.ITextWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;

/**
 * The text is wrapped to maxWidth; as many lines as fit in maxHeight are kept (lines are a font
 * line plus {@link TextLines#GAP} apart), the rest are left out. Colour defaults to opaque black.
 */
public final class TextWidget implements ITextWidget, Widget {

    private final List<FormattedText> text;
    private final int maxWidth;
    private final int maxHeight;
    private int x;
    private int y;
    private int color = 0xFF000000;

    TextWidget(List<FormattedText> text, int maxWidth, int maxHeight) {
        this.text = List.copyOf(text);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public TextWidget setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public TextWidget setColor(int argb) {
        this.color = argb;
        return this;
    }

    @Override
    public TextWidget setTooltip(List<FormattedText> lines) {
        return this;
    }

    /** The text as given. */
    public List<FormattedText> text() {
        return text;
    }

    public int x() {
        return x;
    }

    /** How many lines fit in maxHeight. */
    public int linesThatFit() {
        return Math.max(0, (maxHeight + TextLines.GAP) / TextLines.step());
    }

    /** The wrapped lines that are shown. */
    public List<FormattedText> lines() {
        List<FormattedText> all = TextLines.wrap(text, maxWidth);
        return all.size() <= linesThatFit() ? all : all.subList(0, linesThatFit());
    }

    public List<String> lineStrings() {
        return TooltipLines.strings(lines());
    }

    @Override
    public void draw(GuiGraphics g, int originX, int originY) {
        TextLines.draw(g, lines(), originX + x, originY + y, color);
    }
}
