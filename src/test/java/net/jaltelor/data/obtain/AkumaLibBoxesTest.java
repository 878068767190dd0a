/*
 * Checks AkumaLibBoxes on loot tables read from temporary mod folders. inject applies AkumaLib
 * injector files, each naming a target box and pools marked add or remove, to the dfbox fruit
 * pools. mix copies every box's fruits into the others. Both methods return the ids of the boxes
 * they changed, and entries flattens a box's first pool to "type name weight" lines for
 * comparison.
 */
package net.jaltelor.data.obtain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.jaltelor.Hosts;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;

class AkumaLibBoxesTest {

    @TempDir
    Path mods;

    private static final ResourceLocation WOODEN = Hosts.id("dfboxes/wooden_box"),
            IRON = Hosts.id("dfboxes/iron_box"), GOLDEN = Hosts.id("dfboxes/golden_box");

    private static void write(Path folder, String file, String json) {
        // The json uses ' for ", and the file lands under data/ in the given folder.
        Hosts.writeJson(folder.resolve("data/" + file + ".json"), json);
    }

    private void box(String box, String entries) {
        // Each box is written into the "mm" folder with one pool named mineminenomi:fruits, the
        // pool the injectors address.
        write(mods.resolve("mm"), "mineminenomi/loot_table/dfboxes/" + box,
                "{'pools':[{'name':'mineminenomi:fruits','rolls':1,'entries':[" + entries + "]}]}");
    }

    /** The box's fruit pool as "type name weight" lines. */
    private static List<String> entries(LootTables tables, ResourceLocation box) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : tables.get(box).getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries")) {
            JsonObject o = e.getAsJsonObject();
            // A missing field prints as "null", as the golden box's empty entry shows.
            out.add(LootTables.str(o, "type") + " " + LootTables.str(o, "name") + " " + LootTables.str(o, "weight"));
        }
        return out;
    }

    @Test
    void injectorsRunAllAddsThenAllRemovesInIdOrder() {
        Hosts.reset();
        // Only these fruits are registered, so entries naming other:uninstalled are dropped.
        for (String f : List.of("a", "b", "c", "e")) Hosts.fruit(f);
        box("wooden_box", "{'type':'minecraft:item','name':'mineminenomi:a','weight':10},{'type':'item','name':'mineminenomi:b','weight':10}");
        box("iron_box", "{'type':'item','name':'mineminenomi:b','weight':10}");
        String target = "{'target':'mineminenomi:dfboxes/wooden_box','pools':[";
        // The first mod file holds the later id (zz:late), the second the earlier (aa:early).
        write(mods.resolve("x"), "zz/akumalib/dfboxes/late", target
                + "{'name':'mineminenomi:fruits','inject':'Add','entries':[{'name':'mineminenomi:c'},"
                + "{'name':'mineminenomi:a','weight':50},{'name':'mineminenomi:e','weight':7},{'name':'other:uninstalled'}]}]}");
        // This file removes before it adds, yet every add from every file runs before any remove.
        write(mods.resolve("y"), "aa/akumalib/dfboxes/early", target
                + "{'name':'mineminenomi:fruits','inject':'remove','entries':[{'name':'mineminenomi:c'}]},"
                + "{'name':'mineminenomi:fruits','inject':'add','entries':[{'name':'mineminenomi:e','weight':5}]}]}");
        // Only items of an addon that isn't installed: iron stays as it was.
        write(mods.resolve("y"), "aa/akumalib/dfboxes/iron", "{'target':'mineminenomi:dfboxes/iron_box','pools':["
                + "{'name':'mineminenomi:fruits','inject':'add','entries':[{'name':'other:uninstalled'}]}]}");
        // Registers the "mm" folder as the mod that owns the box tables; x and y hold the
        // injectors, and akumalib is registered with no folder.
        Hosts.mmnm(mods.resolve("mm"));
        ModLoader.addMod("x", null, mods.resolve("x"));
        ModLoader.addMod("y", null, mods.resolve("y"));
        ModLoader.addMod("akumalib", "AkumaLib", null);
        LootTables tables = LootTables.load();

        // Iron is not reported, because its only injected entry was dropped.
        assertEquals(Set.of(WOODEN), AkumaLibBoxes.inject(tables));
        // Adds: early puts e at 5, late adds c, moves a to the end at 50 and sets e to 7. Then
        // early's remove takes out c, though late added it.
        assertEquals(List.of("item mineminenomi:b 10", "minecraft:item mineminenomi:a 50", "minecraft:item mineminenomi:e 7"),
                entries(tables, WOODEN));
        assertEquals(List.of("item mineminenomi:b 10"), entries(tables, IRON));
    }

    @Test
    void mixGivesEachBoxTheOthersFruitsOnceFromTheFirstBoxListingThem() {
        Hosts.reset();
        box("wooden_box", "{'type':'item','name':'mineminenomi:a','weight':3},{'type':'item','name':'mineminenomi:b','weight':1}");
        box("iron_box", "{'type':'minecraft:item','name':'mineminenomi:b','weight':2},{'type':'item','name':'mineminenomi:c','weight':2}");
        box("golden_box", "{'type':'minecraft:empty','weight':5},{'type':'item','name':'mineminenomi:d','weight':1}");
        Hosts.mmnm(mods.resolve("mm"));

        LootTables kept = LootTables.load();
        // With weights kept, every box changes and each gets the fruits it lacks.
        assertEquals(Set.of(WOODEN, IRON, GOLDEN), AkumaLibBoxes.mix(kept, true));
        // b comes from wooden (weight 1), not iron; the empty entry stays.
        assertEquals(List.of("minecraft:empty null 5", "item mineminenomi:d 1", "item mineminenomi:a 3",
                "item mineminenomi:b 1", "item mineminenomi:c 2"), entries(kept, GOLDEN));

        LootTables even = LootTables.load();
        // Without kept weights, every fruit entry is set to 100; golden's empty entry is not
        // copied into iron.
        AkumaLibBoxes.mix(even, false);
        assertEquals(List.of("minecraft:item mineminenomi:b 100", "item mineminenomi:c 100", "item mineminenomi:a 100",
                "item mineminenomi:d 100"), entries(even, IRON));
    }
}
