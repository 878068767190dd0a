/* Stand-in for JEI's slot drawables view (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotDrawablesView {

    /** The recipe's slots in the order they were added. */
    List<IRecipeSlotDrawable> getSlots();
}
