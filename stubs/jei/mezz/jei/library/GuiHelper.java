/* Stand-in for JEI's gui helper (stubs/jei, host side): makes the drawables the plug-in asks for. */
package mezz.jei.library;

import java.util.Objects;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class GuiHelper implements IGuiHelper {

    private final IngredientRegistration ingredients;

    GuiHelper(IngredientRegistration ingredients) {
        this.ingredients = ingredients;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        // Item stacks are drawn only as the item's flat 16 by 16 texture, with no model, count or
        // decorations, unlike JEI's item rendering.
        return new Ingredient<>(ingredients, new TypedIngredient<>(JeiHost.ITEM_STACK, Objects.requireNonNull(stack, "stack")));
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Blank(width, height);
    }

    /** Draws through the type's registered renderer; the type is looked up when drawn. */
    @Override
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new Ingredient<>(ingredients, new TypedIngredient<>(type, ingredient));
    }

    /** Draws nothing. */
    public record Blank(int width, int height) implements IDrawable {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(GuiGraphics g, int x, int y) {
        }
    }

    /** A 16 by 16 ingredient icon. */
    public static final class Ingredient<V> implements IDrawable {
        private final IngredientRegistration ingredients;
        private final ITypedIngredient<V> ingredient;

        Ingredient(IngredientRegistration ingredients, ITypedIngredient<V> ingredient) {
            this.ingredients = ingredients;
            this.ingredient = ingredient;
        }

        public ITypedIngredient<V> ingredient() {
            return ingredient;
        }

        @Override
        public int getWidth() {
            return 16;
        }

        @Override
        public int getHeight() {
            return 16;
        }

        @Override
        public void draw(GuiGraphics g, int x, int y) {
            // Registered types are drawn at the renderer's own origin, ignoring x and y, whereas
            // JEI first moves the drawing position to them.
            ingredients.draw(g, ingredient, x, y);
        }
    }
}
