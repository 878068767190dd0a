/* Stand-in for JEI's IIngredientType (stubs/jei): only what net.jaltelor implements. */
package mezz.jei.api.ingredients;

/** A kind of ingredient; types are told apart by their uid. */
public interface IIngredientType<T> {

    Class<? extends T> getIngredientClass();

    String getUid();
}
