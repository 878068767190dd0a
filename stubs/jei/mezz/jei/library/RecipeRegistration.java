/* Stand-in for JEI's recipe registration (stubs/jei, host side): keeps the recipes per type in order. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

public final class RecipeRegistration implements IRecipeRegistration {

    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    /** Appends the recipes; each must be an instance of the type's recipe class. */
    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        Objects.requireNonNull(recipeType, "recipeType");
        Objects.requireNonNull(added, "recipes");
        for (T r : added) {
            if (!recipeType.getRecipeClass().isInstance(r)) {
                throw new IllegalArgumentException("recipe " + r + " is not a "
                        + recipeType.getRecipeClass().getName() + " for " + recipeType.getUid());
            }
        }
        recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(added);
    }

    /** The recipes of the type in the order added; empty when none. */
    @SuppressWarnings("unchecked")
    public <T> List<T> get(RecipeType<T> type) {
        List<Object> list = recipes.get(type);
        return list == null ? List.of() : (List<T>) List.copyOf(list);
    }
}
