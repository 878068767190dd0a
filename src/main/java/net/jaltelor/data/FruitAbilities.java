/*
 * Works out which abilities each devil fruit grants. snapshot() keeps a clone of every listed
 * fruit's raw move array once. effective() starts from that copy, or from the fruit's current
 * array when none was kept, and posts a clone through ModifyDevilFruitEvent so other mods can
 * change it. It then resolves and deduplicates the suppliers. Both methods lock the class, so a
 * snapshot and a read never interleave on the shared map.
 */
package net.jaltelor.data;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.jaltelor.util.Guard;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.NeoForge;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.events.ability.ModifyDevilFruitEvent;
import xyz.pixelatedw.mineminenomi.init.ModValues;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * Two jobs, one class:
 *
 * <ul>
 *   <li>The move lists as the game shipped them, kept once by {@link #snapshot()}.</li>
 *   <li>The same lists <em>after</em> {@link ModifyDevilFruitEvent}, which is what the page shows.</li>
 * </ul>
 */
public final class FruitAbilities {
    private FruitAbilities() {
    }

    /**
     * The move lists as the game shipped them, one cloned array per fruit.
     */
    private static final Map<AkumaNoMiItem, Supplier<? extends AbilityCore<?>>[]> ORIGINAL = new IdentityHashMap<>();

    /** Keeps a copy of each fruit's move list; a fruit already kept is left as it was. */
    @SuppressWarnings("unchecked")
    public static synchronized void snapshot() {
        for (AkumaNoMiItem fruit : ModValues.DEVIL_FRUITS) {
            Guard.run("snapshot of " + BuiltInRegistries.ITEM.getKey(fruit), () -> {
                Supplier<? extends AbilityCore<?>>[] raw = fruit.getRawRegistryAbilities();
                if (raw != null) {
                    // The clone keeps later edits to the fruit's own array out of the kept copy;
                    // putIfAbsent keeps the first copy when snapshot() runs again.
                    ORIGINAL.putIfAbsent(fruit, raw.clone());
                }
            });
        }
        Guard.LOG.debug("kept the original move lists of {} fruits", ORIGINAL.size());
    }

    /**
     * The fruits the page has to show: the listed ones plus every other fruit item in the registry.
     */
    public static Set<AkumaNoMiItem> allFruits() {
        // Listed fruits come first in their listed order, then registry fruits not already listed;
        // the set drops any fruit found both ways.
        Set<AkumaNoMiItem> fruits = new LinkedHashSet<>(ModValues.DEVIL_FRUITS);
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof AkumaNoMiItem fruit) {
                fruits.add(fruit);
            }
        }
        return fruits;
    }

    /**
     * What the fruit does <em>now</em>, after every mod has had its chance at the event: the kept list
     * (or the fruit's current one) run through {@link ModifyDevilFruitEvent}, without duplicates.
     */
    public static synchronized List<AbilityCore<?>> effective(AkumaNoMiItem fruit) {
        @SuppressWarnings("unchecked")
        Supplier<? extends AbilityCore<?>>[] base = ORIGINAL.get(fruit);
        if (base == null) {
            base = fruit.getRawRegistryAbilities(); //a fruit not in the snapshot
        }
        if (base == null) {
            base = new Supplier[0]; // a fruit with no move array still shows, with no moves
        }

        @SuppressWarnings("unchecked")
        Supplier<? extends AbilityCore<?>>[] result = base;
        final var start = base;
        var modified = Guard.get("ModifyDevilFruitEvent for " + BuiltInRegistries.ITEM.getKey(fruit),
                () -> {
                    // Listeners get a clone, so whatever they change in the array, ORIGINAL stays
                    // untouched for the next call.
                    ModifyDevilFruitEvent event = new ModifyDevilFruitEvent(fruit, start.clone());
                    NeoForge.EVENT_BUS.post(event);
                    return event.getAbilities();
                }, null);
        // A failed post leaves result as the base list, so the fruit still shows its unmodified
        // moves.
        if (modified != null) {
            result = modified;
        }

        // A move granted twice keeps its first position; null suppliers, and suppliers that fail
        // or yield null, are dropped.
        Set<AbilityCore<?>> out = new LinkedHashSet<>();
        for (Supplier<? extends AbilityCore<?>> supplier : result) {
            AbilityCore<?> core = supplier == null ? null : Guard.get(
                    "checking a move of " + BuiltInRegistries.ITEM.getKey(fruit), supplier::get, null);
            if (core != null) {
                out.add(core);
            }
        }

        return new ArrayList<>(out);
    }
}
