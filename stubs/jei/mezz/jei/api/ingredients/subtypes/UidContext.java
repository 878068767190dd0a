/* Stand-in for JEI's UidContext (stubs/jei): only the constant net.jaltelor uses. */
package mezz.jei.api.ingredients.subtypes;

/** What a unique id is asked for. */
public enum UidContext {
    Ingredient
}
