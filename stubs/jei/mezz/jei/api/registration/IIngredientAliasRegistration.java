/* Stand-in for JEI's IIngredientAliasRegistration (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.registration;

import net.minecraft.world.item.Item;

public interface IIngredientAliasRegistration {

    /** Makes the item findable in search by the alias (a translation key or plain text). */
    void addAlias(Item ingredient, String alias);
}
