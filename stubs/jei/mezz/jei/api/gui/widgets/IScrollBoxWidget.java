/* Stand-in for JEI's IScrollBoxWidget (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.network.chat.FormattedText;

public interface IScrollBoxWidget {

    /** Width left for the contents beside the scroll bar. */
    int getContentAreaWidth();

    IScrollBoxWidget setContents(IDrawable contents);

    /** Text wrapped to the content area width. */
    IScrollBoxWidget setContents(List<FormattedText> text);
}
