/* Stand-in for JEI's ingredient visibility (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;

/** Hides and shows registered ingredients in the ingredient list. */
public interface IIngredientVisibility {

    <V> void hideIngredients(IIngredientType<V> type, Collection<V> ingredients, List<UidContext> contexts);

    <V> void unhideIngredients(IIngredientType<V> type, Collection<V> ingredients, List<UidContext> contexts);
}
