/* Stand-in for JEI's IModIngredientRegistration (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.registration;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;

public interface IModIngredientRegistration {

    /** Registers an ingredient type with every ingredient of it to list, and how to handle and draw them. */
    <V> void register(IIngredientType<V> type, Collection<V> ingredients,
                      IIngredientHelper<V> helper, IIngredientRenderer<V> renderer);
}
