/* Stand-in for JEI's recipe slot (stubs/jei, host side): the slot builder and the laid-out slot in one. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A 16 by 16 slot. It is drawn only once it has a place (given to addSlot, or by a scroll grid,
 * which hides the slots past its visible rows). Its first ingredient is the one drawn.
 */
public final class RecipeSlot implements IRecipeSlotBuilder, IRecipeSlotDrawable {

    /** Backgrounds: blitted 18 by 18 at (x - 1, y - 1) and 26 by 26 at (x - 5, y - 5). */
    public static final ResourceLocation STANDARD_TEXTURE = ResourceLocation.fromNamespaceAndPath("jei", "textures/jei/gui/slot.png");
    public static final ResourceLocation OUTPUT_TEXTURE = ResourceLocation.fromNamespaceAndPath("jei", "textures/jei/gui/output_slot.png");

    /** Which background a slot has. */
    public enum Background { NONE, STANDARD, OUTPUT, CUSTOM }

    private final IngredientRegistration registry;
    private final RecipeIngredientRole role;
    private int x;
    private int y;
    private boolean placed;
    private boolean shown = true;
    private final List<ITypedIngredient<?>> ingredients = new ArrayList<>();
    private String name;
    private Background background = Background.NONE;
    private IDrawable customBackground;
    private int backgroundX;
    private int backgroundY;
    private IDrawable overlay;
    private int overlayX;
    private int overlayY;
    private final List<IRecipeSlotRichTooltipCallback> callbacks = new ArrayList<>();

    RecipeSlot(IngredientRegistration registry, RecipeIngredientRole role, Integer x, Integer y) {
        this.registry = registry;
        this.role = Objects.requireNonNull(role, "role");
        if (x != null) {
            this.x = x;
            this.y = y;
            this.placed = true;
        }
    }

    // ---- builder ----

    @Override
    public RecipeSlot addItemStack(ItemStack stack) {
        ingredients.add(registry.typed(JeiHost.ITEM_STACK, stack));
        return this;
    }

    @Override
    public <I> RecipeSlot addIngredient(IIngredientType<I> type, I ingredient) {
        ingredients.add(registry.typed(type, ingredient));
        return this;
    }

    @Override
    public RecipeSlot setStandardSlotBackground() {
        background = Background.STANDARD;
        return this;
    }

    @Override
    public RecipeSlot setOutputSlotBackground() {
        background = Background.OUTPUT;
        return this;
    }

    @Override
    public RecipeSlot setSlotName(String slotName) {
        this.name = Objects.requireNonNull(slotName, "slotName");
        return this;
    }

    @Override
    public RecipeSlot addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
        callbacks.add(Objects.requireNonNull(callback, "callback"));
        return this;
    }

    @Override
    public RecipeSlot setBackground(IDrawable drawable, int xOffset, int yOffset) {
        background = Background.CUSTOM;
        customBackground = Objects.requireNonNull(drawable, "background");
        backgroundX = xOffset;
        backgroundY = yOffset;
        return this;
    }

    @Override
    public RecipeSlot setOverlay(IDrawable drawable, int xOffset, int yOffset) {
        overlay = Objects.requireNonNull(drawable, "overlay");
        overlayX = xOffset;
        overlayY = yOffset;
        return this;
    }

    // ---- view ----

    @Override
    public Optional<String> getSlotName() {
        return Optional.ofNullable(name);
    }

    public RecipeIngredientRole role() {
        return role;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    /** Placed, and not in a scroll grid row past the visible ones. */
    public boolean visible() {
        return placed && shown;
    }

    public List<ITypedIngredient<?>> ingredients() {
        return List.copyOf(ingredients);
    }

    /** The ingredient values, in the order added. */
    public List<Object> ingredientValues() {
        List<Object> out = new ArrayList<>();
        for (ITypedIngredient<?> i : ingredients) {
            out.add(i.getIngredient());
        }
        return out;
    }

    public Background background() {
        return background;
    }

    public IDrawable overlay() {
        return overlay;
    }

    /** The lines the rich tooltip callbacks add, in order. */
    public List<FormattedText> callbackTooltip() {
        TooltipLines lines = new TooltipLines();
        for (IRecipeSlotRichTooltipCallback cb : callbacks) {
            cb.onRichTooltip(this, lines);
        }
        return lines.lines();
    }

    // ---- host ----

    void placeInGrid(int gx, int gy, boolean visible) {
        x = gx;
        y = gy;
        placed = true;
        shown = visible;
    }

    void draw(GuiGraphics g, int originX, int originY) {
        if (!visible()) {
            return;
        }
        int sx = originX + x;
        int sy = originY + y;
        switch (background) {
            case STANDARD -> g.blit(STANDARD_TEXTURE, sx - 1, sy - 1, 0f, 0f, 18, 18, 18, 18);
            case OUTPUT -> g.blit(OUTPUT_TEXTURE, sx - 5, sy - 5, 0f, 0f, 26, 26, 26, 26);
            case CUSTOM -> customBackground.draw(g, sx + backgroundX, sy + backgroundY);
            case NONE -> {
            }
        }
        // Only the first ingredient is ever drawn in this stub, unlike JEI, which cycles through a
        // slot's ingredients over time.
        if (!ingredients.isEmpty()) {
            registry.draw(g, ingredients.get(0), sx, sy);
        }
        if (overlay != null) {
            overlay.draw(g, sx + overlayX, sy + overlayY);
        }
    }

    @Override
    public String toString() {
        return "RecipeSlot[" + role + (name == null ? "" : " " + name) + " at " + x + "," + y + " " + ingredients + "]";
    }
}
