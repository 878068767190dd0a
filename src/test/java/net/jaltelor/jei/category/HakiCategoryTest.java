package net.jaltelor.jei.category;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipeLayout;

import net.jaltelor.Hosts;
import net.jaltelor.data.HakiPages;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.data.entity.AbilityData;
import xyz.pixelatedw.mineminenomi.data.entity.EntityStatsData;
import xyz.pixelatedw.mineminenomi.data.entity.HakiData;

class HakiCategoryTest {

    @TempDir
    Path dir;

    @Test
    void hakiPageListsThePoweredMovesCountsTheConditionalOnesAndReadsThePlayer() {
        Minecraft mc = Hosts.reset();
        // The move the page is built around; no fruit lists it.
        Hosts.move("busoshoku_haki_hardening", AbilityType.ACTION);
        // A hardening hit always gets the bonus; an imbuing one only bare-handed; a plain passive never.
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION).setSourceHakiNature(SourceHakiNature.HARDENING);
        AbilityCore<?> blade = Hosts.move("ice_blade", AbilityType.ACTION).setSourceHakiNature(SourceHakiNature.IMBUING);
        AbilityCore<?> aura = Hosts.move("flame_aura", AbilityType.PASSIVE);
        Hosts.fruit("mera_mera_no_mi", () -> hiken, () -> blade, () -> aura);
        Hosts.startMod(dir);
        JeiHost jei = Hosts.startJei(dir);

        // One page, for the single haki move.
        HakiPages.Page haki = jei.recipesOf(HakiCategory.TYPE).get(0);
        RecipeLayout<HakiPages.Page> page = jei.layout(HakiCategory.TYPE, haki);
        // Only hiken fills a move slot: ice_blade is counted as conditional and flame_aura is left
        // out.
        assertEquals(List.of(hiken), page.slotsNamed("move").stream()
                .map(s -> ((Move) s.ingredientValues().get(0)).core()).toList());
        assertEquals(List.of("Adds damage to 1 fruit move"), page.texts().get(page.texts().size() - 1).lineStrings());
        // Without a player there is no bonus line and no reading of the player.
        List<String> text = text(page);
        assertEquals("1 more move gets this bonus only depending on what you hold.", text.get(1));
        // Five lines without a player; a player adds the reading line at index 5.
        assertEquals(5, text.size());

        mc.player = new LocalPlayer();
        // The half figure implies limits of 10,000 doriki and 100 busoshoku experience.
        EntityStatsData.attach(mc.player).setDoriki(5000);
        HakiData.attach(mc.player).setBusoshokuHakiExp(50);
        // Attached now and unlocked later, so the first reading shows the would-give form.
        AbilityData data = AbilityData.attach(mc.player);
        // Doriki and busoshoku at half their limits: 14 x (0.2 x 0.5 + 0.8 x 0.5) = 7% more.
        text = text(jei.layout(HakiCategory.TYPE, haki));
        assertEquals("You don't have it yet. At your level it would give +7.0% damage", text.get(0));
        assertEquals("You have 5,000 doriki and 50 busoshoku haki experience.", text.get(5));
        // Unlocking the page's own haki core turns the first line into the current bonus; the line
        // count stays at 6.
        data.unlock(haki.haki().core());
        text = text(jei.layout(HakiCategory.TYPE, haki));
        assertEquals("Your bonus now: +7.0% damage", text.get(0));
        assertEquals(6, text.size());
    }

    /**
     * Collects the first scroll box's lines as plain strings.
     */
    private static List<String> text(RecipeLayout<?> page) {
        return page.scrollBoxes().get(0).text().stream().map(t -> t.getString()).toList();
    }
}
