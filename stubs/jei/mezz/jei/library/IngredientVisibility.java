/* Stand-in for JEI's ingredient visibility (stubs/jei, host side): the hidden ingredients per type. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.runtime.IIngredientVisibility;

/**
 * Every registered ingredient is shown until hidden. Ingredients are matched by the unique id their
 * helper gives for {@link UidContext#Ingredient} (the contexts argument is not otherwise used).
 */
public final class IngredientVisibility implements IIngredientVisibility {

    private final IngredientRegistration ingredients;
    private final Map<String, Set<String>> hidden = new HashMap<>();

    IngredientVisibility(IngredientRegistration ingredients) {
        this.ingredients = ingredients;
    }

    @Override
    public <V> void hideIngredients(IIngredientType<V> type, Collection<V> values, List<UidContext> contexts) {
        IngredientRegistration.Registered<V> r = registered(type);
        Set<String> set = hidden.computeIfAbsent(type.getUid(), k -> new HashSet<>());
        for (V v : values) {
            set.add(ingredients.uid(r, Objects.requireNonNull(v, "ingredient")));
        }
    }

    @Override
    public <V> void unhideIngredients(IIngredientType<V> type, Collection<V> values, List<UidContext> contexts) {
        IngredientRegistration.Registered<V> r = registered(type);
        Set<String> set = hidden.computeIfAbsent(type.getUid(), k -> new HashSet<>());
        for (V v : values) {
            set.remove(ingredients.uid(r, Objects.requireNonNull(v, "ingredient")));
        }
    }

    private <V> IngredientRegistration.Registered<V> registered(IIngredientType<V> type) {
        Objects.requireNonNull(type, "type");
        IngredientRegistration.Registered<V> r = ingredients.get(type);
        if (r == null) {
            throw new IllegalArgumentException("ingredient type not registered: " + type.getUid());
        }
        return r;
    }

    /** The ingredient list for the type: registered ingredients less hidden ones, in registration order. */
    public <V> List<V> visible(IIngredientType<V> type) {
        IngredientRegistration.Registered<V> r = ingredients.get(type);
        if (r == null) {
            return List.of();
        }
        Set<String> off = hidden.getOrDefault(type.getUid(), Set.of());
        List<V> out = new ArrayList<>();
        for (V v : r.ingredients()) {
            if (!off.contains(ingredients.uid(r, v))) {
                out.add(v);
            }
        }
        return out;
    }
}
