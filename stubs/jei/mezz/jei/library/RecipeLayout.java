/* Stand-in for JEI's recipe layout (stubs/jei, host side): one recipe laid out by its category, keeping what tests and the example read. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;

/**
 * Built by {@link JeiHost#layout}: the constructor reads the category's height, then calls
 * setRecipe and createRecipeExtras. Drawing calls category.draw, then draws the widgets in the
 * order they were added, then the slots. The stand-in GuiGraphics has no translation: widgets and
 * slots are offset by the origin given to draw, but category.draw and ingredient renderers draw at
 * their own coordinates.
 */
public final class RecipeLayout<T> {

    /** Ingredients a recipe is found by without showing them. */
    public static final class Invisible implements IIngredientAcceptor<Invisible> {
        private final IngredientRegistration registry;
        private final RecipeIngredientRole role;
        private final List<ITypedIngredient<?>> ingredients = new ArrayList<>();

        Invisible(IngredientRegistration registry, RecipeIngredientRole role) {
            this.registry = registry;
            this.role = Objects.requireNonNull(role, "role");
        }

        @Override
        public Invisible addItemStack(ItemStack stack) {
            ingredients.add(registry.typed(JeiHost.ITEM_STACK, stack));
            return this;
        }

        @Override
        public <I> Invisible addIngredient(IIngredientType<I> type, I ingredient) {
            ingredients.add(registry.typed(type, ingredient));
            return this;
        }

        public RecipeIngredientRole role() {
            return role;
        }

        public List<ITypedIngredient<?>> ingredients() {
            return List.copyOf(ingredients);
        }
    }

    private final IRecipeCategory<T> category;
    private final T recipe;
    private final IngredientRegistration registry;
    private final int height;
    private final List<RecipeSlot> slots = new ArrayList<>();
    private final List<Invisible> invisible = new ArrayList<>();
    private final List<Widget> widgets = new ArrayList<>();
    private final IRecipeSlotsView slotsView = () -> Collections.unmodifiableList(new ArrayList<IRecipeSlotView>(slots));

    RecipeLayout(IRecipeCategory<T> category, T recipe, IFocusGroup focuses, IngredientRegistration registry) {
        this.category = Objects.requireNonNull(category, "category");
        this.recipe = Objects.requireNonNull(recipe, "recipe");
        Objects.requireNonNull(focuses, "focuses");
        this.registry = registry;
        this.height = category.getHeight();
        category.setRecipe(new Layout(), recipe, focuses);
        category.createRecipeExtras(new Extras(), recipe, focuses);
    }

    private final class Layout implements IRecipeLayoutBuilder {
        @Override
        public RecipeSlot addSlot(RecipeIngredientRole role, int x, int y) {
            RecipeSlot slot = new RecipeSlot(registry, role, x, y);
            slots.add(slot);
            return slot;
        }

        @Override
        public RecipeSlot addSlot(RecipeIngredientRole role) {
            RecipeSlot slot = new RecipeSlot(registry, role, null, null);
            slots.add(slot);
            return slot;
        }

        @Override
        public Invisible addInvisibleIngredients(RecipeIngredientRole role) {
            Invisible added = new Invisible(registry, role);
            invisible.add(added);
            return added;
        }
    }

    private final class Extras implements IRecipeExtrasBuilder {
        @Override
        public IRecipeSlotDrawablesView getRecipeSlots() {
            List<IRecipeSlotDrawable> now = Collections.unmodifiableList(new ArrayList<IRecipeSlotDrawable>(slots));
            return () -> now;
        }

        @Override
        public ScrollGrid addScrollGridWidget(List<IRecipeSlotDrawable> gridSlots, int columns, int visibleRows) {
            for (IRecipeSlotDrawable s : gridSlots) {
                if (!slots.contains(s)) {
                    throw new IllegalArgumentException("not a slot of this recipe: " + s);
                }
            }
            return add(new ScrollGrid(gridSlots, columns, visibleRows));
        }

        @Override
        public TextWidget addText(FormattedText text, int maxWidth, int maxHeight) {
            return add(new TextWidget(List.of(text), maxWidth, maxHeight));
        }

        @Override
        public TextWidget addText(List<FormattedText> text, int maxWidth, int maxHeight) {
            return add(new TextWidget(text, maxWidth, maxHeight));
        }

        @Override
        public ScrollBox addScrollBoxWidget(int boxWidth, int boxHeight, int xPos, int yPos) {
            return add(new ScrollBox(boxWidth, boxHeight, xPos, yPos));
        }

        @Override
        public DrawableWidget addDrawableWidget(IDrawable drawable) {
            return add(new DrawableWidget(drawable));
        }

        @Override
        public TooltipArea addTooltipArea(int x, int y, int areaWidth, int areaHeight) {
            return add(new TooltipArea(x, y, areaWidth, areaHeight));
        }

        private <W extends Widget> W add(W widget) {
            widgets.add(widget);
            return widget;
        }
    }

    /** The category's height when the recipe was laid out. */
    public int height() {
        return height;
    }

    /** Every slot, in the order setRecipe added them. */
    public List<RecipeSlot> slots() {
        return List.copyOf(slots);
    }

    /** The slots with this name, in order. */
    public List<RecipeSlot> slotsNamed(String name) {
        List<RecipeSlot> out = new ArrayList<>();
        for (RecipeSlot s : slots) {
            if (s.getSlotName().filter(name::equals).isPresent()) {
                out.add(s);
            }
        }
        return out;
    }

    public List<TextWidget> texts() {
        return only(TextWidget.class);
    }

    public List<ScrollBox> scrollBoxes() {
        return only(ScrollBox.class);
    }

    public List<TooltipArea> tooltipAreas() {
        return only(TooltipArea.class);
    }

    private <W> List<W> only(Class<W> kind) {
        List<W> out = new ArrayList<>();
        for (Widget w : widgets) {
            if (kind.isInstance(w)) {
                out.add(kind.cast(w));
            }
        }
        return out;
    }

    /** Whether a slot or invisible ingredient of this role holds the ingredient (RENDER_ONLY never matches). */
    public boolean has(RecipeIngredientRole role, ITypedIngredient<?> ingredient) {
        if (role == RecipeIngredientRole.RENDER_ONLY) {
            return false;
        }
        for (RecipeSlot s : slots) {
            if (s.role() == role && holds(s.ingredients(), ingredient)) {
                return true;
            }
        }
        for (Invisible i : invisible) {
            if (i.role() == role && holds(i.ingredients(), ingredient)) {
                return true;
            }
        }
        return false;
    }

    private boolean holds(List<ITypedIngredient<?>> list, ITypedIngredient<?> ingredient) {
        for (ITypedIngredient<?> i : list) {
            if (registry.same(i, ingredient)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the recipe with its top-left corner at x, y; the mouse is given in screen coordinates. */
    public void draw(GuiGraphics g, int x, int y, double mouseX, double mouseY) {
        category.draw(recipe, slotsView, g, mouseX - x, mouseY - y);
        for (Widget w : widgets) {
            w.draw(g, x, y);
        }
        for (RecipeSlot s : slots) {
            s.draw(g, x, y);
        }
    }

    /** Draws at 0, 0 with the mouse away from the recipe. */
    public void draw(GuiGraphics g) {
        draw(g, 0, 0, -1, -1);
    }

    /** Draws the recipe on a fresh GuiGraphics (Minecraft's font) and returns the strings drawn, in order. */
    public List<String> drawnText() {
        GuiGraphics g = new GuiGraphics(TextLines.font());
        draw(g);
        return g.texts();
    }
}
