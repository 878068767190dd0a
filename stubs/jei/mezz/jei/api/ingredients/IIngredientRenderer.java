/* Stand-in for JEI's IIngredientRenderer (stubs/jei): only what net.jaltelor implements. */
package mezz.jei.api.ingredients;

import java.util.List;

import mezz.jei.api.gui.builder.ITooltipBuilder;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

/** Draws ingredients of one type at the origin and gives their tooltips. */
public interface IIngredientRenderer<T> {

    void render(GuiGraphics guiGraphics, T ingredient);

    /** The tooltip shown when hovering the ingredient; by default the lines of the list overload. */
    default void getTooltip(ITooltipBuilder tooltip, T ingredient, Item.TooltipContext tooltipContext,
                            Player player, TooltipFlag tooltipFlag) {
        tooltip.addAll(getTooltip(ingredient, tooltipContext, player, tooltipFlag));
    }

    default List<Component> getTooltip(T ingredient, Item.TooltipContext tooltipContext, Player player,
                                       TooltipFlag tooltipFlag) {
        return getTooltip(ingredient, tooltipFlag);
    }

    List<Component> getTooltip(T ingredient, TooltipFlag tooltipFlag);
}
