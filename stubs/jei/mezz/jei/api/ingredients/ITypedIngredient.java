/* Stand-in for JEI's ITypedIngredient (stubs/jei): only what net.jaltelor calls, plus getType for the host. */
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {

    IIngredientType<T> getType();

    T getIngredient();
}
