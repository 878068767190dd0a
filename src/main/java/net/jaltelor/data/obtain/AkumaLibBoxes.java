/*
 * Edits loot-table JSON held in a LootTables store. inject reads AkumaLib injector files through
 * ModResources.under, applies their add and remove pools to the named target tables and reports
 * which tables it replaced. mix cross-merges the item entries of the three Mine Mine no Mi box
 * tables. Both work on the result of LootTables.copy and store it back with put. They share the
 * helpers pool, removeItem and isItem, which locate a named pool, strip item entries by name and
 * recognise item entries.
 */
package net.jaltelor.data.obtain;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.jaltelor.compat.Compat;
import net.jaltelor.data.ModResources;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * AkumaLib's injection for DF boxes. A resource at
 * {@code data/<ns>/akumalib/dfboxes/<name>.json} declares
 * {@code {"target":"<namespace>:dfboxes/wooden_box","pools":[{"name":"mineminenomi:fruits",
 * "inject":"add"|"remove","entries":[{"name":"<addon>:<fruit>"}, ...]}]}}; here that edits the
 * target loot table directly. Added entries without a type become {@code minecraft:item} and
 * without a weight get a weight of 100; listed items are removed by name.
 *
 * <p>{@link #isMmnmBox} tells whether a table is one of the three Mine Mine no Mi boxes, and
 * {@link #mix} merges their natural fruit pools into each other.
 */
final class AkumaLibBoxes
{
    private AkumaLibBoxes()
    {}

    /**
     * Applies every injector to its target table, ordered by injector id: first all "add" pools,
     * then all "remove" pools. For each pool, every listed item that exists in the item registry
     * is removed from the target pool; on "add" it is then appended again with the defaults
     * filled in. Returns the ids of the tables that changed.
     */
    static Set<ResourceLocation> inject(LootTables tables)
    {
        // An empty set, not null, is returned when AkumaLib is absent.
        Set<ResourceLocation> touched = new HashSet<>();
        if (!Compat.akumalib())
        {
            return touched;
        }
        // A TreeMap keyed by injector id gives the documented ordering, independent of mod-file or
        // file-system order.
        TreeMap<ResourceLocation, JsonObject> files = new TreeMap<>();
        for (var f : ModResources.under("akumalib/dfboxes"))
        {
            // Paths from under look like "ns/akumalib/dfboxes/name.json": slash ends the
            // namespace, and at marks the start of the fixed folder.
            int slash = f.path().indexOf('/'), at = f.path().indexOf("akumalib/dfboxes/");
            if (slash > 0 && at >= 0 && f.json().isJsonObject())
            {
                // Example: "addon/akumalib/dfboxes/extra.json" gives id addon:extra; a file in a
                // subfolder keeps that folder in the id path, and two mod files with the same id
                // collapse to the later one.
                var name = f.path().substring(at + "akumalib/dfboxes/".length()).replaceAll("\\.json$", "");
                var id = ResourceLocation.tryBuild(f.path().substring(0, slash), name);
                if (id != null)
                {
                    files.put(id, f.json().getAsJsonObject());
                }
            }
        }
        // Operation is the outer loop, so every injector's add pools run before any injector's
        // remove pools; a remove can therefore take out an item that another injector added.
        for (var op : List.of("add", "remove"))
        for (var file : files.values())
        {
            var target = LootTables.str(file, "target");
            var id = target == null ? null : ResourceLocation.tryParse(target);
            var table = id == null ? null : tables.get(id);
            if (table == null || !(file.get("pools") instanceof JsonArray pools))
            {
                continue;
            }
            // Each file-and-op pass starts from the table currently stored, so edits put back by
            // earlier passes are seen here.
            var copy = LootTables.copy(table);
            boolean changed = false;
            for (var pe : pools)
            {
                // The inject value is compared lower-cased, so "Add" counts as "add"; pools with
                // no inject value match neither op.
                if (!pe.isJsonObject() || !op.equals(LootTables.str(pe.getAsJsonObject(), "inject")
                        == null ? null : LootTables.str(pe.getAsJsonObject(), "inject").toLowerCase(Locale.ROOT)))
                {
                    continue;
                }
                var injectPool = pe.getAsJsonObject();
                // The injector pool's name selects the target pool; a name that is missing from
                // the table, or a pool without an entries array, skips this injector pool.
                var pool = pool(copy, LootTables.str(injectPool, "name"));
                if (pool == null || !(injectPool.get("entries") instanceof JsonArray entries))
                {
                    continue;
                }
                Set<String> listed = new LinkedHashSet<>();
                List<JsonObject> added = new ArrayList<>();
                for (var ee : entries)
                {
                    if (!ee.isJsonObject()) continue;
                    var entry = ee.getAsJsonObject().deepCopy();
                    var name = LootTables.str(entry, "name");
                    var rl = name == null ? null : ResourceLocation.tryParse(name);
                    // Names that are malformed or not in the item registry are dropped, so an
                    // injector listing items of an uninstalled addon changes nothing for those
                    // items.
                    if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl)) continue;
                    listed.add(rl.toString());
                    if (op.equals("add"))
                    {
                        // Defaults go onto the deep copy, so the injector JSON itself is the same
                        // on every pass.
                        if (!entry.has("type")) entry.addProperty("type", "minecraft:item");
                        if (!entry.has("weight")) entry.addProperty("weight", 100);
                        added.add(entry);
                    }
                }
                // If every entry was dropped, the pool is left alone and does not mark the table
                // changed.
                if (listed.isEmpty()) continue;
                // Removing before appending makes "add" replace an existing item-typed entry of
                // the same name: adding addon:x at weight 50 when the pool holds it at 100 leaves
                // one entry, weight 50, at the end.
                for (var name : listed) removeItem(pool, name);
                for (var a : added) pool.getAsJsonArray("entries").add(a);
                changed = true;
            }
            if (changed)
            {
                // Only changed tables are stored back; touched collects ids across both ops.
                tables.put(id, copy);
                touched.add(id);
            }
        }
        return touched;
    }

    /** The three Mine Mine no Mi DF box loot tables. */
    private static final List<ResourceLocation> MMNM_BOXES = List.of(
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "dfboxes/wooden_box"),
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "dfboxes/iron_box"),
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "dfboxes/golden_box"));

    /**
     * Exact id comparison against the three fixed box tables.
     */
    static boolean isMmnmBox(ResourceLocation table)
    {
        return MMNM_BOXES.contains(table);
    }

    /**
     * Merges the natural fruit pools: each box keeps its own {@code mineminenomi:fruits} entries
     * and gains copies of the item entries from the other boxes that it does not already list.
     * Unless {@code keepWeights} is set, every item entry's weight is then set to 100.
     * Returns the ids of the tables that changed.
     */
    static Set<ResourceLocation> mix(LootTables tables, boolean keepWeights)
    {
        // A snapshot of each box's fruit entries, taken before any table is rewritten. The
        // LinkedHashMap keeps wooden, iron, golden order, and a box without a fruits pool takes no
        // part in the merge.
        Map<ResourceLocation, List<JsonObject>> natural = new LinkedHashMap<>();
        for (var id : MMNM_BOXES)
        {
            var table = tables.get(id);
            var pool = table == null ? null : pool(table, "mineminenomi:fruits");
            if (pool != null)
            {
                var entries = new ArrayList<JsonObject>();
                for (var e : pool.getAsJsonArray("entries")) if (e.isJsonObject()) entries.add(e.getAsJsonObject());
                natural.put(id, entries);
            }
        }
        Set<ResourceLocation> changed = new HashSet<>();
        // Each box is rebuilt only from snapshot entries, so gains do not chain between boxes.
        // Example: wooden A,B, iron B,C and golden D become wooden A,B,C,D, iron B,C,A,D and
        // golden D,A,B,C.
        for (var id : natural.keySet())
        {
            var copy = LootTables.copy(tables.get(id));
            var pool = pool(copy, "mineminenomi:fruits");
            if (pool == null) continue;
            var entries = new JsonArray();
            Set<String> have = new HashSet<>();
            for (var e : natural.get(id))
            {
                // All own entries are kept, including non-item ones; only item entries register
                // their names in have.
                entries.add(e.deepCopy());
                if (isItem(e)) have.add(LootTables.str(e, "name"));
            }
            for (var other : natural.entrySet())
            {
                if (other.getKey().equals(id)) continue;
                // have.add is false for a name already present, so each item name is copied in
                // once, from the first box in wooden, iron, golden order that lists it.
                for (var e : other.getValue()) if (isItem(e) && have.add(LootTables.str(e, "name"))) entries.add(e.deepCopy());
            }
            // Only item entries are reweighted, which gives every fruit in the pool equal odds;
            // other entry types keep their weight.
            if (!keepWeights) for (var e : entries) if (isItem(e.getAsJsonObject())) e.getAsJsonObject().addProperty("weight", 100);
            pool.add("entries", entries);
            tables.put(id, copy);
            // Every box in the snapshot is reported changed, even if it gained nothing and was not
            // reweighted.
            changed.add(id);
        }
        return changed;
    }

    /**
     * Accepts both the short and the namespaced item type and requires a name, so nameless entries
     * are never matched or merged by name.
     */
    private static boolean isItem(JsonObject entry)
    {
        var type = LootTables.str(entry, "type");
        return type != null && (type.equals("item") || type.equals("minecraft:item")) && LootTables.str(entry, "name") != null;
    }

    /**
     * Returns the first pool whose name matches and whose entries is an array; a null name or a
     * table without a pools array yields null.
     */
    private static JsonObject pool(JsonObject table, String name)
    {
        if (name == null || !(table.get("pools") instanceof JsonArray pools)) return null;
        for (var p : pools)
        {
            if (p.isJsonObject() && name.equals(LootTables.str(p.getAsJsonObject(), "name"))
                    && p.getAsJsonObject().get("entries") instanceof JsonArray)
            {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static void removeItem(JsonObject pool, String name)
    {
        var entries = pool.getAsJsonArray("entries");
        // Walking backwards keeps the indices of unvisited entries valid as items are removed, so
        // every matching duplicate is taken out.
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            var e = entries.get(i);
            if (e.isJsonObject() && isItem(e.getAsJsonObject()) && name.equals(LootTables.str(e.getAsJsonObject(), "name")))
            {
                entries.remove(i);
            }
        }
    }
}
