/*
 * Checks how global loot modifier lists from two mods merge into per-box fruit replacements, and
 * how those replacements reshape a box's odds. The test writes modifier JSON into two temporary
 * mod folders and registers both mods. It then reads the modifiers for the wooden and iron box
 * tables and feeds the wooden box's list through applyReplacements on a small odds map.
 */
package net.jaltelor.data.obtain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.jaltelor.data.obtain.LootModifiers.Replacement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;

class LootModifiersTest {

    @TempDir
    Path mods;

    /**
     * Places the JSON under data/ with a .json suffix, so file is a path such as
     * x/loot_modifiers/first.
     */
    private static void write(Path folder, String file, String json) {
        Hosts.writeJson(folder.resolve("data/" + file + ".json"), json);
    }

    /**
     * Builds a replace_fruit modifier; target is spliced in raw, so it must be a complete JSON
     * member such as a conditions or prefixes entry.
     */
    private static String replaceFruit(String target, String fruits, double chance) {
        return "{'type':'blitzutility:replace_fruit'," + target + ",'fruits':[" + fruits + "],'chance':" + chance + "}";
    }

    @Test
    void theActiveListPicksTargetsAndReplacementsKeepTheTotal() {
        Hosts.reset();
        Item a = Hosts.fruit("a"), b = Hosts.fruit("b"), c = Hosts.fruit("c"), d = Hosts.fruit("d"), e = Hosts.fruit("e");
        ResourceLocation wooden = Hosts.id("dfboxes/wooden_box"), iron = Hosts.id("dfboxes/iron_box");
        String woodenOnly = "'conditions':[{'condition':'neoforge:loot_table_id','loot_table_id':'mineminenomi:dfboxes/wooden_box'}]";
        Path one = mods.resolve("one"), two = mods.resolve("two");
        // The first mod's list is dropped by the second's replace.
        write(one, "neoforge/loot_modifiers/global_loot_modifiers", "{'entries':['x:dropped']}");
        write(one, "x/loot_modifiers/dropped", "{'type':'x:roll_more'," + woodenOnly + "}");
        // x:second is listed again at the end, so it runs after x:first.
        write(two, "neoforge/loot_modifiers/global_loot_modifiers",
                "{'replace':true,'entries':['x:second','x:first','x:second','x:other']}");
        write(two, "x/loot_modifiers/first", replaceFruit(woodenOnly,
                "'mineminenomi:a','mineminenomi:b','minecraft:apple','mineminenomi:ghost'", 0.25));
        write(two, "x/loot_modifiers/second", replaceFruit("'prefixes':['mineminenomi:dfboxes/']", "'mineminenomi:c'", 0.5));
        write(two, "x/loot_modifiers/other", "{'type':'x:roll_more','conditions':[{'condition':'minecraft:any_of',"
                + "'terms':[{'condition':'neoforge:loot_table_id','loot_table_id':'mineminenomi:dfboxes/iron_box'}]}]}");
        // Mod one is added before mod two, which lets two's replace drop the list from one.
        ModLoader.addMod("one", null, one);
        ModLoader.addMod("two", null, two);

        LootModifiers.Modifiers m = LootModifiers.read(Set.of(wooden, iron));

        // Only iron is unreadable: x:other, of a type other than replace_fruit, targets it, while
        // the roll_more modifier aimed at the wooden box went away with the dropped list.
        assertEquals(Set.of(iron), m.unreadable());
        // Apple and ghost do not appear in the first replacement, leaving a and b; the prefix
        // matches both boxes, so c's replacement reaches each of them.
        assertEquals(List.of(new Replacement(List.of(a, b), 0.25), new Replacement(List.of(c), 0.5)),
                m.replacements().get(wooden));
        assertEquals(List.of(new Replacement(List.of(c), 0.5)), m.replacements().get(iron));

        // d .6, e .2: a quarter goes to a and b, then half of everything to c; still .8 in all.
        Map<Item, Double> odds = new LinkedHashMap<>(Map.of(d, 0.6, e, 0.2));
        assertTrue(LootModifiers.applyReplacements(odds, m.replacements().get(wooden)));
        // Worked through: the 0.25 step leaves d 0.45 and e 0.15 and gives 0.1 each to a and b;
        // the 0.5 step halves all four and gives c 0.225 + 0.075 + 0.05 + 0.05 = 0.4.
        Map<Item, Double> expected = Map.of(d, 0.225, e, 0.075, a, 0.05, b, 0.05, c, 0.4);
        assertEquals(expected.keySet(), odds.keySet());
        expected.forEach((k, v) -> assertEquals(v, odds.get(k), 1e-9));
        // A null list, as get returns for a table with no entry in replacements, reports false.
        assertFalse(LootModifiers.applyReplacements(odds, null));
    }
}
