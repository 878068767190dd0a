/* Stand-in for JEI's RecipeIngredientRole (stubs/jei): only the constants net.jaltelor uses. */
package mezz.jei.api.recipe;

/** What an ingredient is to a recipe. RENDER_ONLY ingredients are shown but never looked up. */
public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    RENDER_ONLY
}
