/* Stand-in for JEI's ingredient acceptor (stubs/jei): what net.jaltelor adds to slots and invisible ingredients. */
package mezz.jei.api.gui.builder;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

/** Takes ingredients; each call returns this, so calls chain. */
public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {

    THIS addItemStack(ItemStack stack);

    <I> THIS addIngredient(IIngredientType<I> type, I ingredient);
}
