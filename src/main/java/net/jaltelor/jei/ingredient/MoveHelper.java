/*
 * Tells JEI how to name, identify and validate Move ingredients, all from the move's id except the
 * display name and validity, which use its core.
 */
package net.jaltelor.jei.ingredient;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;

import net.jaltelor.client.Names;
import net.jaltelor.util.Guard;
import net.minecraft.resources.ResourceLocation;

/** Ingredient helper for {@link Move}. */
public final class MoveHelper implements IIngredientHelper<Move> {

	@Override
	public IIngredientType<Move> getIngredientType() {
		return Move.TYPE;
	}

	@Override
	public String getDisplayName(Move move) {
		// If the name lookup through Guard fails, the id's path is shown instead, such as
		// fire_fist for an id with that path.
		return Guard.get("name of " + move.id(), () -> Names.move(move.core()).getString(), move.id().getPath());
	}

	@Override
	public String getUniqueId(Move move, UidContext context) {
		// The context is ignored, so each id always gives the same uid.
		return "jedf_move:" + move.id();
	}

	@Override
	public String getDisplayModId(Move move) {
		return move.id().getNamespace();
	}

	@Override
	public ResourceLocation getResourceLocation(Move move) {
		return move.id();
	}

	@Override
	public Move copyIngredient(Move move) {
		// Returns the same instance; Move's fields are final.
		return move;
	}

	@Override
	public boolean isValidIngredient(Move move) {
		// A move without a core is rejected.
		return move != null && move.core() != null;
	}

	@Override
	public String getErrorInfo(Move move) {
		return move == null ? "null move" : move.id().toString();
	}
}
