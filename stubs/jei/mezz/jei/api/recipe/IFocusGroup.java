/* Stand-in for JEI's IFocusGroup (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** The focuses a recipe is laid out with. */
public interface IFocusGroup {

    /** The item stack focuses of the given role, in the order they were given. */
    Stream<IFocus<ItemStack>> getItemStackFocuses(RecipeIngredientRole role);
}
