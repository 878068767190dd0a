/*
 * Checks ArenaPrizes.read, which reads In·no Cruise arena tier files only when that mod is loaded.
 * It maps each box item to its arena sources, and each source carries the tier number and a
 * chance. The chance is the tier's chance over 100 times the box's share of the tier's share
 * total. The expected values treat a chance above 100 as a full one. Sources are ordered by
 * chance, highest first.
 */
package net.jaltelor.data.obtain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;

class ArenaPrizesTest {

    @TempDir
    Path mods;

    private void tier(String path, String box) {
        // Each tier file holds one "box" object with a chance and a share per box.
        Hosts.writeJson(mods.resolve("ino/data/" + path + ".json"), "{'box':{" + box + "}}");
    }

    /**
     * Flattened as tier=chance, e.g. "2=0.25".
     */
    private static List<String> tiers(Map<Item, List<Obtain.OtherSource>> prizes, Item box) {
        return prizes.get(box).stream().map(s -> s.arg() + "=" + s.chance()).toList();
    }

    @Test
    void eachTierAwardsABoxAtItsChanceTimesItsShareSortedByChance() {
        Hosts.reset();
        Item wooden = Hosts.box(mods, "wooden_box", Hosts.table());
        Item iron = Hosts.box(mods, "iron_box", Hosts.table());
        Item golden = Hosts.box(mods, "golden_box", Hosts.table());
        tier("inocruise/arena_tiers/tier_2", "'chance':50,'wooden':2,'iron':1,'golden':1");
        tier("inocruise/arena_tiers/hard/tier_10", "'chance':150,'wooden':0,'iron':1,'golden':3");
        tier("inocruise/arena_tiers/tier_3", "'chance':25,'iron':1");
        // A tier name without a number yields no source; neither does a tier under another
        // namespace.
        tier("inocruise/arena_tiers/tier_x", "'chance':100,'wooden':1");
        tier("other/arena_tiers/tier_1", "'chance':100,'wooden':1");
        assertTrue(ArenaPrizes.read().isEmpty());   // In·no Cruise not installed

        ModLoader.addMod("inocruise", "In·no Cruise", mods.resolve("ino"));
        Map<Item, List<Obtain.OtherSource>> prizes = ArenaPrizes.read();

        // Tier 2: 0.5 × 2/4 = 0.25; tier 10 gives wooden a zero share, so no entry.
        assertEquals(List.of("2=0.25"), tiers(prizes, wooden));
        // Tier 10 follows tier 3 on a tie: tiers are ordered by number, not by name.
        assertEquals(List.of("3=0.25", "10=0.25", "2=0.125"), tiers(prizes, iron));
        assertEquals(List.of("10=0.75", "2=0.125"), tiers(prizes, golden));
        Obtain.OtherSource s = prizes.get(golden).get(0);
        assertEquals("inocruise", s.modId());
        assertEquals("jedf.source.inocruise_arena", s.what());
    }
}
