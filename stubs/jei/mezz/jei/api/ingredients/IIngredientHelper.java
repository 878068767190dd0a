/* Stand-in for JEI's IIngredientHelper (stubs/jei): only what net.jaltelor implements. */
package mezz.jei.api.ingredients;

import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;

/** Names, identifies and checks ingredients of one type. */
public interface IIngredientHelper<V> {

    IIngredientType<V> getIngredientType();

    String getDisplayName(V ingredient);

    /** Two ingredients with the same unique id are the same ingredient. */
    String getUniqueId(V ingredient, UidContext context);

    default String getDisplayModId(V ingredient) {
        return getResourceLocation(ingredient).getNamespace();
    }

    ResourceLocation getResourceLocation(V ingredient);

    V copyIngredient(V ingredient);

    /** Invalid ingredients are left out of the ingredient list when registered. */
    default boolean isValidIngredient(V ingredient) {
        return true;
    }

    /** Describes an ingredient for error messages; the argument may be null. */
    String getErrorInfo(V ingredient);
}
