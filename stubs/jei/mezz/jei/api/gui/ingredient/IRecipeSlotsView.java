/* Stand-in for JEI's IRecipeSlotsView (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {

    /** The recipe's slots in the order they were added. */
    List<IRecipeSlotView> getSlotViews();
}
