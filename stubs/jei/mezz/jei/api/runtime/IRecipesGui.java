/* Stand-in for JEI's IRecipesGui (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IFocus;

/** JEI's recipes screen. */
public interface IRecipesGui {

    /** Opens the recipes screen on the recipes matching the focus; opens nothing when none match. */
    <V> void show(IFocus<V> focus);
}
