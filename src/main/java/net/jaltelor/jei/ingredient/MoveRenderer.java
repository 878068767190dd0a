/*
 * Draws Move ingredients as 16 px icons and supplies their tooltips, all through Icons and
 * MoveTooltip.
 */
package net.jaltelor.jei.ingredient;

import java.util.List;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.ingredients.IIngredientRenderer;

import net.jaltelor.client.Icons;
import net.jaltelor.client.MoveTooltip;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

/** Renders a {@link Move} as its icon, with its tooltip. */
public final class MoveRenderer implements IIngredientRenderer<Move> {

	@Override
	public void render(GuiGraphics g, Move move) {
		// Drawn at the origin at 16 px, the size of a standard item icon.
		Icons.drawMove(g, move.core(), 0, 0, 16);
	}

	@Override
	public void getTooltip(ITooltipBuilder tooltip, Move move, Item.TooltipContext context, Player player,
	                       TooltipFlag flag) {
		// The builder overload gets the full tooltip from MoveTooltip.build.
		MoveTooltip.build(tooltip, move);
	}

	@Override
	public List<Component> getTooltip(Move move, Item.TooltipContext context, Player player,
	                                  TooltipFlag flag) {
		// Both list overloads return the same forSearch lines and ignore the context, player and
		// flag.
		return MoveTooltip.forSearch(move);
	}

	@Override
	public List<Component> getTooltip(Move move, TooltipFlag flag) {
		return MoveTooltip.forSearch(move);
	}
}
