/*
 * Base for the page categories. It fixes the width to Page.WIDTH and the height to Page.height(),
 * capped at the standard height unless the category grows. It also reads back the height a recipe
 * was laid out at from a slot name written with Page.tag.
 */
package net.jaltelor.jei.category;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;

/** Base for categories laid out as pages of {@link Page}'s size. */
abstract class PageCategory<T> implements IRecipeCategory<T> {

	private final RecipeType<T> type;
	private final Component title;
	private final IDrawable icon;
	/** Whether pages of this category may grow past the standard height. */
	private final boolean grows;

	PageCategory(RecipeType<T> type, Component title, IDrawable icon, boolean grows) {
		this.type = type;
		this.title = title;
		this.icon = icon;
		this.grows = grows;
	}

	@Override
	public final RecipeType<T> getRecipeType() {
		return type;
	}

	@Override
	public final Component getTitle() {
		return title;
	}

	@Override
	public final IDrawable getIcon() {
		return icon;
	}

	@Override
	public final int getWidth() {
		return Page.WIDTH;
	}

	@Override
	public final int getHeight() {
		// Non-growing example: a page height of 294 gives 134, while 127 stays 127.
		return grows ? Page.height() : Math.min(Page.STANDARD, Page.height());
	}

	/** The height the recipe was laid out at, read from the builder's slots. */
	final int heightOf(IRecipeExtrasBuilder b) {
		// An untagged recipe is taken to match the current height.
		return Page.heightOf(b.getRecipeSlots().getSlots(), getHeight());
	}

	/**
	 * The height the recipe was laid out at, read from its slots; when it
	 * differs from the current height the open recipe screen is stale.
	 */
	final int heightOf(IRecipeSlotsView slots) {
		int now = getHeight();
		int built = Page.heightOf(slots.getSlotViews(), now);
		// A mismatch means the height changed after layout, so Page.staleSeen may queue the recipe
		// screen to close; the built height is still returned so drawing matches the layout.
		if (built != now) {
			Page.staleSeen();
		}
		return built;
	}

}
