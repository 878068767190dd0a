/* Stand-in for JEI's focus (stubs/jei, host side): an ingredient and the role it is looked up in. */
package mezz.jei.library;

import java.util.Objects;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;

public final class Focus<V> implements IFocus<V> {

    private final RecipeIngredientRole role;
    private final ITypedIngredient<V> value;

    public Focus(RecipeIngredientRole role, ITypedIngredient<V> value) {
        this.role = Objects.requireNonNull(role, "role");
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public ITypedIngredient<V> getTypedValue() {
        return value;
    }

    @Override
    public RecipeIngredientRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "Focus[" + role + " " + value + "]";
    }
}
