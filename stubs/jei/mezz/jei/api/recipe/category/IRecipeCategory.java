/* Stand-in for JEI's IRecipeCategory (stubs/jei): only what net.jaltelor implements. */
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Lays out and draws the recipes of one recipe type. */
public interface IRecipeCategory<T> {

    RecipeType<T> getRecipeType();

    Component getTitle();

    IDrawable getIcon();

    int getWidth();

    int getHeight();

    /** Adds the recipe's slots. */
    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    /** Adds widgets after the slots exist. */
    default void createRecipeExtras(IRecipeExtrasBuilder builder, T recipe, IFocusGroup focuses) {
    }

    /** Draws extras each frame; coordinates are the recipe's own. */
    default void draw(T recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
    }

    /** A unique id for the recipe, or null. */
    default ResourceLocation getRegistryName(T recipe) {
        return null;
    }
}
