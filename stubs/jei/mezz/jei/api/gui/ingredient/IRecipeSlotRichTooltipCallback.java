/* Stand-in for JEI's rich tooltip callback (stubs/jei): only what net.jaltelor implements. */
package mezz.jei.api.gui.ingredient;

import mezz.jei.api.gui.builder.ITooltipBuilder;

@FunctionalInterface
public interface IRecipeSlotRichTooltipCallback {

    void onRichTooltip(IRecipeSlotView recipeSlotView, ITooltipBuilder tooltip);
}
