/* Stand-in for JEI's ITooltipBuilder (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.builder;

import java.util.Collection;

import net.minecraft.network.chat.FormattedText;

public interface ITooltipBuilder {

    void add(FormattedText line);

    void addAll(Collection<? extends FormattedText> lines);
}
