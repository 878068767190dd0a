/* Stand-in for JEI's IRecipeLayoutBuilder (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {

    /** A slot at x, y of the recipe. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** A slot without a place of its own (a scroll grid places it). */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role);

    /** Ingredients the recipe is found by without being shown. */
    IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role);
}
