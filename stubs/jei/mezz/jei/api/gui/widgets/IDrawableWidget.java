/* Stand-in for JEI's placed drawable widget (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.widgets;

import java.util.List;

import net.minecraft.network.chat.FormattedText;

public interface IDrawableWidget {

    IDrawableWidget setPosition(int x, int y);

    IDrawableWidget setTooltip(List<FormattedText> tooltip);
}
