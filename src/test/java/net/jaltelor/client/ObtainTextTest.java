/*
 * Checks percent formatting and the footer shown under a fruit. The footer names the box with the
 * best odds that some chest loot table actually reaches, adds "+N more" for other boxes holding
 * the fruit when the width allows, and otherwise says why no box applies. Setup order matters: box
 * tables and the chest table are written, Hosts.mmnm loads them, a level gets a recipe, then
 * Obtain.rebuild runs and ObtainText.clearCache clears the cache so footers use the new data.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.jaltelor.data.obtain.Obtain;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import xyz.pixelatedw.mineminenomi.items.AkumaNoMiBoxItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class ObtainTextTest {

    @TempDir
    Path mods;

    @Test
    void percentShowsWhatIsRealAndNoMore() {
        // Zero, a negative value and NaN all print "0%". Other values are rounded for display:
        // 0.09996 becomes "10.0%" and 0.1/3 becomes "3.33%".
        assertEquals(List.of("0%", "0%", "0%", "42.5%", "10.0%", "3.33%", "0.012%"),
                List.of(0.0, -0.1, Double.NaN, 0.425, 0.09996, 0.1 / 3, 0.00012345).stream()
                        .map(ObtainText::percent).toList());
    }

    @Test
    void footerNamesTheBestFindableBoxOrSaysWhyThereIsNone() {
        Minecraft mc = Hosts.reset();
        AkumaNoMiItem mera = Hosts.fruit("mera_mera_no_mi");
        AkumaNoMiItem yami = Hosts.fruit("yami_yami_no_mi");
        AkumaNoMiItem gomu = Hosts.fruit("gomu_gomu_no_mi");
        AkumaNoMiItem hie = Hosts.fruit("hie_hie_no_mi");
        // Mera has weight 1 against an empty entry of weight 3, so its chance is 1 in 4, printed
        // as 25.0%.
        AkumaNoMiBoxItem iron = Hosts.box(mods, "iron_box", Hosts.table("mineminenomi:mera_mera_no_mi", 1, null, 3));
        // The wooden box is likelier for mera but is found nowhere.
        Hosts.box(mods, "wooden_box", Hosts.table("mineminenomi:mera_mera_no_mi", 3, "mineminenomi:yami_yami_no_mi", 1));
        // Only the iron box is placed in a chest table, so it is the only findable box.
        Hosts.write(mods.resolve("data/mineminenomi/loot_table/chests/ship.json"), Hosts.table("mineminenomi:iron_box", 1));
        Hosts.mmnm(mods);
        mc.level = new ClientLevel();
        Recipe<Object> makesGomu = registries -> new ItemStack(gomu);
        mc.level.getRecipeManager().add(new RecipeHolder<>(Hosts.id("gomu"), makesGomu));
        Obtain.rebuild();
        ObtainText.clearCache();

        String best = new ItemStack(iron).getHoverName().getString() + ": 25.0%";
        // The "+1 more" counts the wooden box, which holds mera but is reached by no chest.
        assertEquals(best + " +1 more", ObtainText.footer(mera, 1000).getString());
        // With just 10 px to spare past the best text, the "+1 more" suffix no longer fits and is
        // left off.
        assertEquals(best, ObtainText.footer(mera, mc.font.width(best) + 10).getString());
        // Yami sits only in the wooden box, which no chest table reaches.
        assertEquals("Only in unfindable boxes", ObtainText.footer(yami, 1000).getString());
        // Gomu is in no box, but the level's recipe makes it, so "crafted" is added. Hie has
        // neither a box nor a recipe.
        assertEquals("In no fruit box; crafted", ObtainText.footer(gomu, 1000).getString());
        assertEquals("In no fruit box", ObtainText.footer(hie, 1000).getString());
    }
}
