/* Stand-in for JEI's IRecipeExtrasBuilder (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;

import net.minecraft.network.chat.FormattedText;

public interface IRecipeExtrasBuilder {

    /** The slots setRecipe added, in that order. */
    IRecipeSlotDrawablesView getRecipeSlots();

    /** Places the slots in a grid of columns, showing visibleRows rows and scrolling the rest. */
    IScrollGridWidget addScrollGridWidget(List<IRecipeSlotDrawable> slots, int columns, int visibleRows);

    /** Text wrapped to maxWidth; lines past maxHeight are left out. */
    ITextWidget addText(FormattedText text, int maxWidth, int maxHeight);

    ITextWidget addText(List<FormattedText> text, int maxWidth, int maxHeight);

    IScrollBoxWidget addScrollBoxWidget(int width, int height, int xPos, int yPos);

    IDrawableWidget addDrawableWidget(IDrawable drawable);

    ITooltipArea addTooltipArea(int x, int y, int width, int height);
}
