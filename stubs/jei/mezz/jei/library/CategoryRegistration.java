/* Stand-in for JEI's category registration (stubs/jei, host side): keeps the categories in order. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;

public final class CategoryRegistration implements IRecipeCategoryRegistration {

    private final IJeiHelpers helpers;
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();

    CategoryRegistration(IJeiHelpers helpers) {
        this.helpers = helpers;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }

    /** Rejects a category whose recipe type already has one. */
    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> c : added) {
            Objects.requireNonNull(c, "category");
            RecipeType<?> type = Objects.requireNonNull(c.getRecipeType(), "recipe type");
            if (get(type) != null) {
                throw new IllegalArgumentException("a category is already registered for " + type.getUid());
            }
            categories.add(c);
        }
    }

    /** The categories in registration order. */
    public List<IRecipeCategory<?>> all() {
        return List.copyOf(categories);
    }

    /** The category of the recipe type, or null. */
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> get(RecipeType<T> type) {
        for (IRecipeCategory<?> c : categories) {
            if (c.getRecipeType().equals(type)) {
                return (IRecipeCategory<T>) c;
            }
        }
        return null;
    }
}
