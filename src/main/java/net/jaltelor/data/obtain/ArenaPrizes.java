/*
 * Turns In·no Cruise arena tier files into per-box-item lists of Obtain.OtherSource, one for each
 * tier that can award that box. read gathers tier_N.json files through ModResources.under and
 * orders them by N. It converts each tier's box block into three probabilities via intOf and
 * addPrize, then sorts each box's list by chance.
 */
package net.jaltelor.data.obtain;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.jaltelor.data.ModResources;
import net.jaltelor.util.Guard;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

/**
 * In·no Cruise's arena tiers: each `tier_N.json` rolls a box at a `chance` percentage, weighted
 * among wooden/iron/golden. Only read when In·no Cruise is installed.
 */
final class ArenaPrizes
{
    private ArenaPrizes()
    {}

    /**
     * The arena tiers' box rolls keyed by the box item, each with the tier's probability --
     * `box chance × the box's weight among the three boxes at that tier` -- sorted from the
     * most to the least likely tier.
     */
    static Map<Item, List<Obtain.OtherSource>> read()
    {
        Map<Item, List<Obtain.OtherSource>> out = new LinkedHashMap<>();
        if (!ModList.get().isLoaded("inocruise"))
        {
            return out;
        }
        Map<Integer, JsonObject> tiers = new TreeMap<>();
        for (var f : ModResources.under("arena_tiers"))
        {
            var path = f.path();
            // Paths are relative to data, so this keeps files of the inocruise namespace at any
            // depth under arena_tiers.
            if (!path.startsWith("inocruise/") || !f.json().isJsonObject()) continue;
            var name = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
            if (!name.startsWith("tier_")) continue;
            // substring(5) drops "tier_"; Guard.get has null as its fallback, and a null number
            // means the file is skipped.
            var n = Guard.get("arena tier number",
                    () -> Integer.parseInt(name.substring(5)), null);
            // The TreeMap orders tiers numerically, so tier_10 follows tier_2, and a repeated
            // number keeps the later file.
            if (n != null) tiers.put(n, f.json().getAsJsonObject());
        }
        for (var entry : tiers.entrySet())
        {
            if (!(entry.getValue().get("box") instanceof JsonObject box)) continue;
            int chance = intOf(box, "chance"), wooden = intOf(box, "wooden"), iron = intOf(box, "iron"), golden = intOf(box, "golden");
            // At least 1, so all-zero weights give zero chances instead of dividing by zero;
            // chance is clamped to 0–100 percent.
            int total = Math.max(1, wooden + iron + golden);
            double hit = Math.max(0, Math.min(100, chance)) / 100.0;
            // Example: chance 50 with wooden 2, iron 1, golden 1 gives total 4, so wooden gets
            // 0.5×2/4 = 0.25 and iron and golden 0.125 each.
            addPrize(out, "wooden_box", entry.getKey(), hit * wooden / total);
            addPrize(out, "iron_box", entry.getKey(), hit * iron / total);
            addPrize(out, "golden_box", entry.getKey(), hit * golden / total);
        }
        // List.sort is stable, so tiers with equal chance stay in ascending tier order.
        for (var l : out.values()) l.sort(Comparator.comparingDouble(Obtain.OtherSource::chance).reversed());
        return out;
    }

    private static void addPrize(Map<Item, List<Obtain.OtherSource>> out,
                                 String box, int tier, double chance)
    {
        var item = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mineminenomi", box));
        // Non-positive chances add nothing, so a box weighted 0 in a tier does not list that tier.
        if (item == null || item == Items.AIR || chance <= 0) return;
        out.computeIfAbsent(item, k -> new ArrayList<>()).add(
                new Obtain.OtherSource("inocruise", "jedf.source.inocruise_arena", String.valueOf(tier), chance));
    }

    /**
     * Missing keys, objects and arrays read as 0; primitive values go through Guard.get with 0 as
     * the fallback.
     */
    private static int intOf(JsonObject o, String key)
    {
        var e = o.get(key);
        return e != null && e.isJsonPrimitive() ? Guard.get("arena " + key, e::getAsInt, 0) : 0;
    }
}
