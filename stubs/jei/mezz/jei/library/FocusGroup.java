/* Stand-in for JEI's focus group (stubs/jei, host side): the focuses a recipe is laid out with. */
package mezz.jei.library;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

public final class FocusGroup implements IFocusGroup {

    public static final FocusGroup EMPTY = new FocusGroup(List.of());

    private final List<IFocus<?>> focuses;

    private FocusGroup(List<IFocus<?>> focuses) {
        this.focuses = focuses;
    }

    public static FocusGroup of(IFocus<?>... focuses) {
        return focuses.length == 0 ? EMPTY : new FocusGroup(List.copyOf(Arrays.asList(focuses)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Stream<IFocus<ItemStack>> getItemStackFocuses(RecipeIngredientRole role) {
        String itemUid = JeiHost.ITEM_STACK.getUid();
        return focuses.stream()
                .filter(f -> f.getRole() == role && itemUid.equals(f.getTypedValue().getType().getUid()))
                .map(f -> (IFocus<ItemStack>) f);
    }
}
