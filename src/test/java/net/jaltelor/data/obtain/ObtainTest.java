package net.jaltelor.data.obtain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.minecraft.world.item.Item;

import xyz.pixelatedw.mineminenomi.items.AkumaNoMiBoxItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class ObtainTest {

    @TempDir
    Path mods;

    @Test
    void boxOddsComeFromTheLootTablesInTheModFiles() {
        Hosts.reset();
        AkumaNoMiItem mera = Hosts.fruit("mera_mera_no_mi");
        AkumaNoMiItem gomu = Hosts.fruit("gomu_gomu_no_mi");
        // Weights mera 3, gomu 1 and 4 for nothing (the null entry) sum to 8, giving 0.375, 0.125
        // and 0.5.
        AkumaNoMiBoxItem wooden = Hosts.box(mods, "wooden_box",
                Hosts.table("mineminenomi:mera_mera_no_mi", 3, "mineminenomi:gomu_gomu_no_mi", 1, null, 4));
        // Mera 1 against 9 for nothing: 0.1 and 0.9.
        AkumaNoMiBoxItem iron = Hosts.box(mods, "iron_box",
                Hosts.table("mineminenomi:mera_mera_no_mi", 1, null, 9));
        // The iron box can be found in a chest, the wooden one nowhere.
        Hosts.write(mods.resolve("data/mineminenomi/loot_table/chests/ship.json"),
                Hosts.table("mineminenomi:iron_box", 1, "minecraft:apple", 1));
        Hosts.mmnm(mods);

        Obtain o = Obtain.rebuild();

        // Here boxes come back in the order they were set up, wooden first.
        Obtain.Box w = o.boxes().get(0);
        assertEquals(wooden, w.item());
        assertEquals(0.375, w.odds().get(mera), 1e-9);
        assertEquals(0.125, w.odds().get(gomu), 1e-9);
        assertEquals(0.5, w.nothing(), 1e-9);
        Obtain.Box i = o.boxes().get(1);
        assertEquals(iron, i.item());
        assertEquals(0.1, i.odds().get(mera), 1e-9);
        assertEquals(0.9, i.nothing(), 1e-9);
        // Findable because the ship chest table lists the iron box.
        assertTrue(i.findable());

        // Mera is in both boxes: the findable iron box comes first though the wooden one is likelier.
        List<Item> meraBoxes = o.boxesFor(mera).stream().map(c -> c.box().item()).toList();
        assertEquals(List.of(iron, wooden), meraBoxes);
    }
}
