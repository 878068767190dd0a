/* Stand-in for JEI's IJeiHelpers (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.runtime.IIngredientVisibility;

public interface IJeiHelpers {

    IGuiHelper getGuiHelper();

    IFocusFactory getFocusFactory();

    IIngredientVisibility getIngredientVisibility();
}
