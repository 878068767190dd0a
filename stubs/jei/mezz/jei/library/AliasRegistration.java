/* Stand-in for JEI's alias registration (stubs/jei, host side): keeps the aliases per ingredient. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.registration.IIngredientAliasRegistration;

import net.minecraft.world.item.Item;

public final class AliasRegistration implements IIngredientAliasRegistration {

    private final Map<Item, List<String>> aliases = new LinkedHashMap<>();

    @Override
    public void addAlias(Item ingredient, String alias) {
        Objects.requireNonNull(ingredient, "ingredient");
        Objects.requireNonNull(alias, "alias");
        List<String> list = aliases.computeIfAbsent(ingredient, k -> new ArrayList<>());
        if (!list.contains(alias)) {
            list.add(alias);
        }
    }

    /** The aliases of the item, in the order added (each once); empty when it has none. */
    public List<String> aliasesOf(Item ingredient) {
        List<String> list = aliases.get(ingredient);
        return list == null ? List.of() : List.copyOf(list);
    }

    /** The items given aliases, in the order first given. */
    public List<Item> items() {
        return List.copyOf(aliases.keySet());
    }
}
