/*
 * Holds every loot-table JSON found under loot_table resource folders, keyed by id, and records
 * ids that more than one mod file supplies. load builds the map once. Callers then read it through
 * get or all and may overlay tables with put.
 */
package net.jaltelor.data.obtain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.jaltelor.data.ModResources;
import net.minecraft.resources.ResourceLocation;

/** Loot tables read from the resources, keyed by id. */
final class LootTables {

    private final Map<ResourceLocation, JsonObject> tables = new LinkedHashMap<>();
    /** Which jar each id was taken from — on a collision the last one read wins. */
    private final Map<ResourceLocation, String> from = new LinkedHashMap<>();
    /** Ids shipped by more than one jar. */
    private final Set<ResourceLocation> clashes = new HashSet<>();

    static LootTables load() {
        LootTables t = new LootTables();
        for (ModResources.Found f : ModResources.under("loot_table")) {
            String p = f.path();
            int slash = p.indexOf('/');
            int marker = p.indexOf("/loot_table/");
            // Accepts only paths shaped <namespace>/loot_table/<path>.json, with loot_table
            // directly after the first segment; e.g. minecraft/loot_table/chests/a.json becomes
            // minecraft:chests/a.
            if (slash < 0 || marker != slash || !p.endsWith(".json") || !(f.json() instanceof JsonObject)) continue;
            String ns = p.substring(0, slash);
            String path = p.substring(marker + "/loot_table/".length(), p.length() - ".json".length());
            ResourceLocation id = ResourceLocation.tryBuild(ns, path);
            if (id == null) continue;
            t.tables.put(id, f.json().getAsJsonObject());
            String before = t.from.put(id, f.modFile());
            // A clash needs two different mod files; the same file read twice is not one.
            if (before != null && !before.equals(f.modFile())) t.clashes.add(id);
        }
        return t;
    }

    JsonObject get(ResourceLocation id) {
        return tables.get(id);
    }

    Map<ResourceLocation, JsonObject> all() {
        // Returns the map itself, so tables added or replaced by put show up in it.
        return tables;
    }

    Set<ResourceLocation> clashes() {
        return clashes;
    }

    /** Adds or replaces a table; it reads exactly like a shipped one. */
    void put(ResourceLocation id, JsonObject json) {
        // Only the table map changes; from and clashes stay as they were.
        tables.put(id, json);
    }

    static JsonObject copy(JsonObject o) {
        // Gson's deepCopy makes a full copy, so edits to the result don't reach the stored table.
        return o.deepCopy();
    }

    /** A primitive field as text, or null when it is absent or not a primitive. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
