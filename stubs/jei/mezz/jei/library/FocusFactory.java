/* Stand-in for JEI's focus factory (stubs/jei, host side). */
package mezz.jei.library;

import java.util.Objects;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;

public final class FocusFactory implements IFocusFactory {

    private final IngredientRegistration ingredients;

    FocusFactory(IngredientRegistration ingredients) {
        this.ingredients = ingredients;
    }

    /** Rejects an unknown type (neither registered nor item stacks) and a value not of the type's class. */
    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) {
        Objects.requireNonNull(role, "role");
        return new Focus<>(role, ingredients.typed(type, ingredient));
    }
}
