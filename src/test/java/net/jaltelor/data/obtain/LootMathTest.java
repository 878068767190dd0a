package net.jaltelor.data.obtain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.minecraft.resources.ResourceLocation;

class LootMathTest {

    @TempDir
    Path mods;

    private static final Predicate<ResourceLocation> FRUITS = id -> id.getNamespace().equals("f");

    /** Tables t:name written into a mod file (name, json with ' for "), read as the mod reads them. */
    private LootMath math(boolean randomized, double luck, String... tables) {
        Hosts.reset();
        for (int i = 0; i < tables.length; i += 2) {
            Hosts.writeJson(mods.resolve("data/t/loot_table/" + tables[i] + ".json"), tables[i + 1]);
        }
        Hosts.mmnm(mods);
        return new LootMath(LootTables.load(), randomized, luck);
    }

    private static ResourceLocation id(String ns, String path) {
        return ResourceLocation.fromNamespaceAndPath(ns, path);
    }

    private static void near(Map<ResourceLocation, Double> expected, Map<ResourceLocation, Double> actual) {
        assertEquals(expected.keySet(), actual.keySet());
        expected.forEach((k, v) -> assertEquals(v, actual.get(k), 1e-9, k.toString()));
    }

    @Test
    void weightsAndRollsGiveFirstHitAndAtLeastOneOdds() {
        LootMath m = math(false, 0, "box", "{'pools':["
                + "{'rolls':{'min':1,'max':2},'entries':["
                + "{'type':'item','name':'f:a','weight':3.9,'functions':[{'function':'minecraft:set_count','count':{'type':'uniform','min':1,'max':3}}]},"
                + "{'type':'minecraft:empty','weight':4},{'type':'minecraft:item','name':'f:b'},{'type':'group','weight':9}]},"
                + "{'rolls':{'type':'constant','value':2},'entries':[{'type':'item','name':'f:a'},{'type':'item','name':'apple'}]}]}");

        // Pool one: a 3/8, b 1/8 per pick over 1-2 rolls; pool two: a 1/2 per pick over 2 rolls,
        // counted only when pool one gave nothing.
        near(Map.of(id("f", "a"), 0.46875 + 0.375 * 0.75, id("f", "b"), 0.15625), m.first(id("t", "box"), FRUITS));
        double[] a = m.atLeastOne(id("t", "box"), id("f", "a"));
        assertEquals(1 - (0.5 * 0.625 + 0.5 * 0.625 * 0.625) * 0.25, a[0], 1e-9);
        assertEquals(1.5 * 0.375 * 2 + 2 * 0.5, a[1], 1e-9);
        // A name without a namespace is a minecraft item, as first() reads it.
        assertEquals(0.75, m.atLeastOne(id("t", "box"), id("minecraft", "apple"))[0], 1e-9);
        // A group entry takes no pick but can't be modelled.
        assertEquals(Set.of(id("t", "box")), m.uncertain);
    }

    @Test
    void conditionsScaleEntriesAndPools() {
        String table = "{'pools':[{'rolls':1,'conditions':[{'condition':'random_chance','chance':0.5}],'entries':["
                + "{'type':'item','name':'f:a','conditions':[{'condition':'minecraft:random_chance','chance':0.5}]},"
                + "{'type':'item','name':'f:b','conditions':[{'condition':'mineminenomi:random_chance_with_luck','chance':0.1,'perLuckBonus':0.2,'luckBonus':9}]},"
                + "{'type':'item','name':'f:c','weight':2,'conditions':[{'condition':'mineminenomi:randomized_fruits'}]}]}]}";
        ResourceLocation t = id("t", "c");

        // Randomized fruits off: c is out of the pick; no luck.
        Map<ResourceLocation, Double> off = math(false, 0, "c", table).first(t, FRUITS);
        assertEquals(0.5 * 0.5 * 0.5, off.get(id("f", "a")), 1e-9);
        assertEquals(0.5 * 0.1 * 0.5, off.get(id("f", "b")), 1e-9);
        assertEquals(0.0, off.getOrDefault(id("f", "c"), 0.0));

        // On, with one point of luck: c competes and b's chance grows by the per-luck bonus.
        near(Map.of(id("f", "a"), 0.25 * 0.5 * 0.5, id("f", "b"), 0.25 * 0.3 * 0.5, id("f", "c"), 0.5 * 0.5),
                math(true, 1, "c", table).first(t, FRUITS));
    }

    @Test
    void nestedTablesMultiplyCyclesEndAndUnreadableRollsSpreadUncertainty() {
        LootMath m = math(false, 0,
                "root", "{'pools':[{'rolls':1,'entries':[{'type':'loot_table','value':'t:sub'},{'type':'empty'}]},"
                        + "{'rolls':1,'entries':[{'type':'loot_table','name':'t:odd'}]}]}",
                "sub", "{'pools':[{'rolls':1,'entries':[{'type':'item','name':'f:a'},{'type':'loot_table','name':'t:root'}]}]}",
                "odd", "{'pools':[{'rolls':{'type':'minecraft:score','target':'this','score':'s'},'entries':[{'type':'item','name':'f:b'}]}]}");
        ResourceLocation root = id("t", "root");

        // sub gives a half the time (its way back to root adds nothing); odd reads as one roll.
        near(Map.of(id("f", "a"), 0.25, id("f", "b"), 0.75), m.first(root, FRUITS));
        double[] a = m.atLeastOne(root, id("f", "a"));
        assertEquals(0.25, a[0], 1e-9);
        assertEquals(0.25, a[1], 1e-9);
        // sub reaches odd too, through root, so it may be flagged as well.
        assertTrue(m.uncertain.containsAll(Set.of(root, id("t", "odd"))));
    }
}
