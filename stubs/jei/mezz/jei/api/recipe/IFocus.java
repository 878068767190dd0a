/* Stand-in for JEI's IFocus (stubs/jei): only what net.jaltelor calls, plus getRole for the host. */
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

/** An ingredient looked up in a given role (as a recipe's output or as an input of its uses). */
public interface IFocus<V> {

    ITypedIngredient<V> getTypedValue();

    RecipeIngredientRole getRole();
}
