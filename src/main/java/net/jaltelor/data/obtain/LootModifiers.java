/*
 * Finds which box loot tables global loot modifiers change, and how. It first merges every
 * global_loot_modifiers.json list into one ordered set of active modifier ids. Then it loads each
 * modifier's JSON and collects the box tables it targets, by exact id or by prefix. replace_fruit
 * modifiers with real fruits and a positive chance become Replacement records, while modifiers of
 * any other type mark their targets unreadable. applyReplacements later folds a table's
 * replacements into fruit odds in list order.
 */
package net.jaltelor.data.obtain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jaltelor.data.ModResources;
import net.jaltelor.util.Guard;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * Resolves the global loot modifiers that touch a box table, read straight from the resources. Recognised
 * {@code blitzutility:replace_fruit} modifiers become replacements; any other modifier touching a box flags it unreadable.
 */
final class LootModifiers {

    private LootModifiers() {}

    /** A replace roll: these fruits take over {@link #chance} of the odds. */
    record Replacement(List<Item> fruits, double chance) {}

    /** Active replacements per box table, plus the box tables touched by modifiers that can't be read. */
    record Modifiers(Map<ResourceLocation, List<Replacement>> replacements, Set<ResourceLocation> unreadable) {}

    static Modifiers read(Set<ResourceLocation> boxTables) {
        Map<ResourceLocation, List<Replacement>> out = new LinkedHashMap<>();
        Set<ResourceLocation> unreadable = new HashSet<>();
        LinkedHashSet<String> active = new LinkedHashSet<>();
        for (ModResources.Found f :
                ModResources.all("data/neoforge/loot_modifiers/global_loot_modifiers.json")) {
            if (!(f.json() instanceof JsonObject list)) continue;
            // A list with replace set to true drops every id gathered from earlier lists, so only
            // it and later lists count.
            if (isTrue(list.get("replace"))) active.clear();
            if (list.get("entries") instanceof JsonArray a) {
                for (JsonElement e : a) {
                    if (e.isJsonPrimitive()) {
                        // Removing before adding again moves a repeated id to the end, so the
                        // order follows its latest listing.
                        active.remove(e.getAsString());
                        active.add(e.getAsString()); // last wins
                    }
                }
            }
        }
        for (String id : active) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl == null) continue;
            List<ModResources.Found> files = ModResources.all(
                    "data/" + rl.getNamespace() + "/loot_modifiers/" + rl.getPath() + ".json");
            // Only the last file found for the id is used; an absent or non-object file skips the
            // modifier.
            if (files.isEmpty() || !(files.get(files.size() - 1).json() instanceof JsonObject glm)) continue;
            Set<ResourceLocation> targets = new HashSet<>();
            tableIds(glm.get("conditions"), targets);
            // Box tables named exactly by the conditions, plus every box table matching a listed prefix.
            Set<ResourceLocation> boxTargets = new HashSet<>();
            for (ResourceLocation t : targets) if (boxTables.contains(t)) boxTargets.add(t);
            if (glm.get("prefixes") instanceof JsonArray prefixes) {
                for (JsonElement p : prefixes) {
                    for (ResourceLocation t : boxTables) {
                        // Prefixes are compared against the full namespaced id string.
                        if (p.isJsonPrimitive() && t.toString().startsWith(p.getAsString())) boxTargets.add(t);
                    }
                }
            }
            // A modifier that touches no box table is ignored, whatever its type.
            if (boxTargets.isEmpty()) continue;
            if (!"blitzutility:replace_fruit".equals(LootTables.str(glm, "type"))) {
                unreadable.addAll(boxTargets);
                continue;
            }
            List<Item> fruits = new ArrayList<>();
            if (glm.get("fruits") instanceof JsonArray a) {
                for (JsonElement e : a) {
                    ResourceLocation fid = e.isJsonPrimitive() ? ResourceLocation.tryParse(e.getAsString()) : null;
                    // Ids that aren't registered, or whose item isn't an AkumaNoMiItem, are
                    // dropped.
                    if (fid != null && BuiltInRegistries.ITEM.containsKey(fid)
                            && BuiltInRegistries.ITEM.get(fid) instanceof AkumaNoMiItem fruit) {
                        fruits.add(fruit);
                    }
                }
            }
            // Clamp to [0,1] so the odds stay valid fractions.
            JsonElement c = glm.get("chance");
            double chance = c == null || !c.isJsonPrimitive() ? 0.0 : Math.max(0, Math.min(1,
                    Guard.get("modifier chance", c::getAsDouble, 0.0)));
            // A replacement with no fruits or no chance would change nothing, so none is recorded.
            if (fruits.isEmpty() || chance <= 0.0) continue;
            // Replacements build up per table in active-id order, which is the order
            // applyReplacements uses.
            for (ResourceLocation t : boxTargets) out.computeIfAbsent(t, k -> new ArrayList<>())
                    .add(new Replacement(fruits, chance));
        }
        return new Modifiers(out, unreadable);
    }

    /** True only for a JSON boolean {@code true}. */
    private static boolean isTrue(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    /** All {@code loot_table_id} targets anywhere in a condition tree. */
    private static void tableIds(JsonElement conditions, Set<ResourceLocation> out) {
        // Recurses into terms, so ids nested under composite conditions are found too.
        if (!(conditions instanceof JsonArray a)) return;
        for (JsonElement c : a) {
            if (!c.isJsonObject()) continue;
            JsonObject o = c.getAsJsonObject();
            String type = LootTables.str(o, "condition");
            if ("neoforge:loot_table_id".equals(type)) {
                ResourceLocation id = ResourceLocation.tryParse(
                        String.valueOf(LootTables.str(o, "loot_table_id")));
                if (id != null) out.add(id);
            } else if (o.get("terms") instanceof JsonArray terms) {
                tableIds(terms, out);
            }
        }
    }

    /**
     * Applies {@code reps} to a tier's fruit odds in order: each scales the current odds by {@code 1 - chance} and spreads
     * {@link Replacement#chance} of their total evenly over the fruits it carries.
     *
     * @return whether any replacement was applied
     */
    static boolean applyReplacements(Map<Item, Double> odds, List<Replacement> reps) {
        if (reps == null || reps.isEmpty()) return false;
        for (Replacement r : reps) {
            // The total odds stay the same: the old odds shrink by chance, and that same share
            // goes to the fruits. Example: A 0.6 and B 0.2 with chance 0.25 over fruits C and D
            // become A 0.45, B 0.15, C 0.1 and D 0.1, still 0.8 in all.
            double total = odds.values().stream().mapToDouble(Double::doubleValue).sum();
            double gained = total * r.chance();
            odds.replaceAll((i, p) -> p * (1.0 - r.chance()));
            // Later replacements also scale fruits added by earlier ones, and a fruit already
            // present keeps its scaled odds plus its share.
            for (Item f : r.fruits()) odds.merge(f, gained / r.fruits().size(), Double::sum);
        }
        return true;
    }
}
