/* Stand-in for JEI's ingredient registry (stubs/jei, host side): keeps the registered ingredient types. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IModIngredientRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Ingredient types by uid, in registration order. Item stacks ({@link JeiHost#ITEM_STACK}) are
 * always known without being registered: they are told apart by item and drawn as the item's
 * texture {@code <ns>:textures/item/<path>.png}.
 */
public final class IngredientRegistration implements IModIngredientRegistration {

    /** One registered type: its ingredients (the valid ones, in the order given), helper and renderer. */
    public record Registered<V>(IIngredientType<V> type, List<V> ingredients,
                                IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
    }

    private final Map<String, Registered<?>> byUid = new LinkedHashMap<>();

    /** Rejects a second registration of a type and a helper made for another type; drops invalid ingredients. */
    @Override
    public <V> void register(IIngredientType<V> type, Collection<V> ingredients,
                             IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(ingredients, "ingredients");
        Objects.requireNonNull(helper, "helper");
        Objects.requireNonNull(renderer, "renderer");
        String uid = Objects.requireNonNull(type.getUid(), "type uid");
        if (uid.equals(JeiHost.ITEM_STACK.getUid()) || byUid.containsKey(uid)) {
            throw new IllegalArgumentException("ingredient type already registered: " + uid);
        }
        IIngredientType<V> helperType = helper.getIngredientType();
        if (helperType == null || !uid.equals(helperType.getUid())) {
            throw new IllegalArgumentException("the helper registered for " + uid + " is for another type");
        }
        List<V> kept = new ArrayList<>();
        for (V v : ingredients) {
            if (v != null && helper.isValidIngredient(v)) {
                kept.add(v);
            }
        }
        byUid.put(uid, new Registered<>(type, List.copyOf(kept), helper, renderer));
    }

    /** The registration of the type (matched by uid), or null. */
    @SuppressWarnings("unchecked")
    public <V> Registered<V> get(IIngredientType<V> type) {
        return (Registered<V>) byUid.get(type.getUid());
    }

    /** The registered ingredients of the type, in order; empty when not registered. */
    public <V> List<V> ingredients(IIngredientType<V> type) {
        Registered<V> r = get(type);
        return r == null ? List.of() : r.ingredients();
    }

    static boolean isItemStack(IIngredientType<?> type) {
        return JeiHost.ITEM_STACK.getUid().equals(type.getUid());
    }

    /** Checks the type is known (registered, or item stacks) and the value is of its class. */
    <V> ITypedIngredient<V> typed(IIngredientType<V> type, V value) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(value, "ingredient");
        if (!isItemStack(type) && get(type) == null) {
            throw new IllegalArgumentException("ingredient type not registered: " + type.getUid());
        }
        if (!type.getIngredientClass().isInstance(value)) {
            throw new IllegalArgumentException(value + " is not a " + type.getIngredientClass().getName());
        }
        return new TypedIngredient<>(type, value);
    }

    /** Unique id of a registered ingredient, from its helper. */
    <V> String uid(Registered<V> r, V value) {
        return r.helper().getUniqueId(value, UidContext.Ingredient);
    }

    /** Same type and same ingredient: item stacks by item, registered types by the helper's unique id. */
    public boolean same(ITypedIngredient<?> a, ITypedIngredient<?> b) {
        if (!a.getType().getUid().equals(b.getType().getUid())) {
            return false;
        }
        if (isItemStack(a.getType())) {
            return ((ItemStack) a.getIngredient()).getItem() == ((ItemStack) b.getIngredient()).getItem();
        }
        return sameRegistered(a, b.getIngredient());
    }

    private <V> boolean sameRegistered(ITypedIngredient<V> a, Object other) {
        Registered<V> r = get(a.getType());
        if (r == null) {
            return Objects.equals(a.getIngredient(), other);
        }
        V b = r.type().getIngredientClass().cast(other);
        return uid(r, a.getIngredient()).equals(uid(r, b));
    }

    /** Draws an ingredient: items at x, y; registered types through their renderer (which draws at its own origin). */
    <V> void draw(GuiGraphics g, ITypedIngredient<V> ingredient, int x, int y) {
        if (isItemStack(ingredient.getType())) {
            drawItem(g, (ItemStack) ingredient.getIngredient(), x, y);
            return;
        }
        Registered<V> r = get(ingredient.getType());
        if (r == null) {
            throw new IllegalStateException("no renderer for ingredient type " + ingredient.getType().getUid());
        }
        r.renderer().render(g, ingredient.getIngredient());
    }

    static void drawItem(GuiGraphics g, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return;
        }
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                "textures/item/" + id.getPath() + ".png");
        g.blit(texture, x, y, 0f, 0f, 16, 16, 16, 16);
    }
}
