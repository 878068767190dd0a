/* Stand-in for JEI's ITextWidget (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.widgets;

import java.util.List;

import net.minecraft.network.chat.FormattedText;

public interface ITextWidget {

    ITextWidget setPosition(int x, int y);

    ITextWidget setColor(int argb);

    ITextWidget setTooltip(List<FormattedText> tooltip);
}
