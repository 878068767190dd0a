/* Stand-in for JEI's typed ingredient (stubs/jei, host side): an ingredient with its type. */
package mezz.jei.library;

import java.util.Objects;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public final class TypedIngredient<T> implements ITypedIngredient<T> {

    private final IIngredientType<T> type;
    private final T ingredient;

    public TypedIngredient(IIngredientType<T> type, T ingredient) {
        this.type = Objects.requireNonNull(type, "type");
        this.ingredient = Objects.requireNonNull(ingredient, "ingredient");
    }

    @Override
    public IIngredientType<T> getType() {
        return type;
    }

    @Override
    public T getIngredient() {
        return ingredient;
    }

    @Override
    public String toString() {
        return type.getUid() + ":" + ingredient;
    }
}
