/* Stand-in for JEI's tooltip area widget (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.widgets;

import net.minecraft.network.chat.Component;

public interface ITooltipArea {

    ITooltipArea setTooltip(Component... lines);
}
