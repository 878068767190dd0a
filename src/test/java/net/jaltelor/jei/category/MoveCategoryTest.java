package net.jaltelor.jei.category;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipeLayout;
import mezz.jei.library.TooltipArea;

import net.jaltelor.Hosts;
import net.jaltelor.client.Badges;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceType;
import xyz.pixelatedw.mineminenomi.config.AbilitiesConfig;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class MoveCategoryTest {

    @TempDir
    Path dir;

    @Test
    void movePageDrawsNameLabelsBadgesAndTheMoveHakiAndUnlockText() {
        Hosts.reset();
        // Hardening, PHYSICAL plus FIST and FIRE give three badges and the haki text; the
        // description line opens the body.
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION)
                .setSourceHakiNature(SourceHakiNature.HARDENING)
                .setSourceTypes(SourceType.PHYSICAL, SourceType.FIST)
                .setSourceElement(SourceElement.FIRE)
                .addDescriptionLine(Component.literal("Throws a fist of fire."));
        AbilityCore<?> aura = Hosts.move("flame_aura", AbilityType.PASSIVE);
        // Registered as ACTION, yet its page is labelled Awakening instead of Active.
        AbilityCore<?> fifth = Hosts.move("gear_fifth", AbilityType.ACTION);
        AkumaNoMiItem mera = Hosts.fruit("mera_mera_no_mi", () -> hiken, () -> aura, () -> fifth);
        // The unlock text names the fruit by its hover name, so the test reads the name the same
        // way.
        String meraName = new ItemStack(mera).getHoverName().getString();
        // Banning flame_aura before startMod gives its page the Banned label and the banned unlock
        // text.
        AbilitiesConfig.BANNED_ABILITIES.set(List.of("mineminenomi:flame_aura"));
        Hosts.startMod(dir);
        JeiHost jei = Hosts.startJei(dir);

        RecipeLayout<MoveRecipe> page = layout(jei, "hiken");
        // Slot 0 holds the move itself, slot 1 the fruit that grants it.
        assertEquals(hiken, ((Move) page.slots().get(0).ingredientValues().get(0)).core());
        // The move slot carries the height tag: jedf_h followed by the page height.
        assertEquals("jedf_h" + page.height(), page.slots().get(0).getSlotName().orElseThrow());
        // The first fruit slot sits at x 153; further fruits step 18 px to the left.
        assertEquals(153, page.slots().get(1).x());
        assertEquals(mera, ((ItemStack) page.slots().get(1).ingredientValues().get(0)).getItem());
        List<String> drawn = page.drawnText();
        assertEquals(List.of("Hiken", "Active"), drawn.subList(0, 2));
        String body = String.join(" ", drawn);
        assertTrue(body.contains("Throws a fist of fire. "), body);
        assertTrue(body.contains("Haki (counts as hardening)"), body);
        // The drawn strings are joined with spaces, so a heading and its sentence read as one.
        assertTrue(body.contains("How to unlock Learned when you eat " + meraName + "."), body);
        // Badges: haki nature, then FIST alone (not PHYSICAL), then the element; tinted but for the element.
        assertEquals(List.of(List.of("Haki type: Hardening"), List.of("Damage type: Fist"), List.of("Element: Fire")),
                page.tooltipAreas().stream().map(TooltipArea::tooltipStrings).toList());
        // Records what the page draws, using the client's font.
        GuiGraphics g = new GuiGraphics(Minecraft.getInstance().font);
        page.draw(g);
        // Only textures under an icons/<folder>/ path are kept, written as folder/file#argb.
        assertEquals(List.of("haki/hardening.png#ff333333", "types/fist.png#ff333333", "elements/fire.png#ffffffff"),
                g.drawn.stream().filter(d -> d.texture() != null && d.texture().getPath().matches(".*icons/\\w+/.*"))
                        .map(d -> d.texture().getPath().replaceAll(".*icons/", "") + "#" + Integer.toHexString(d.color()))
                        .toList());

        List<String> passive = layout(jei, "flame_aura").drawnText();
        // Here Banned follows Passive on the same row, so it carries the · separator.
        assertEquals(List.of("Flame Aura", "Passive", " · Banned"), passive.subList(0, 3));
        assertTrue(String.join(" ", passive).contains("How to unlock Banned on this server"), passive.toString());

        List<String> awakening = layout(jei, "gear_fifth").drawnText();
        assertEquals(List.of("Gear Fifth", "Awakening"), awakening.subList(0, 2));
        // Awakening replaces Active rather than joining it.
        assertFalse(awakening.contains("Active"));
        assertTrue(String.join(" ", awakening).contains("Unlocked by awakening " + meraName), awakening.toString());
    }

    @Test
    void aCutNameGetsATooltipAndLabelsAndBadgesThatDoNotFitStartNewRows() {
        Hosts.reset();
        // IMBUING, four damage types and ICE: six badges.
        AbilityCore<?> storm = Hosts.move("gomu_gomu_no_jet_gatling_storm", AbilityType.PASSIVE)
                .setSourceHakiNature(SourceHakiNature.IMBUING)
                .setSourceTypes(SourceType.SLASH, SourceType.BLUNT, SourceType.PROJECTILE, SourceType.BULLET)
                .setSourceElement(SourceElement.ICE);
        // Four fruits share the move, one more than the page shows.
        for (String fruit : List.of("a_no_mi", "b_no_mi", "c_no_mi", "d_no_mi")) {
            Hosts.fruit(fruit, () -> storm);
        }
        // The ban adds the Banned label, which here starts its own row and so drops the separator
        // seen on flame_aura's page.
        AbilitiesConfig.BANNED_ABILITIES.set(List.of("mineminenomi:gomu_gomu_no_jet_gatling_storm"));
        Hosts.startMod(dir);
        JeiHost jei = Hosts.startJei(dir);

        RecipeLayout<MoveRecipe> page = layout(jei, "gomu_gomu_no_jet_gatling_storm");
        // Four fruits, three shown: the name has 170 - 3 * 18 - 4 - 30 = 82 px.
        assertEquals(List.of(153, 135, 117), page.slots().stream().skip(1).map(s -> s.x()).toList());
        // Three name lines make two, the second clipped with dots; each label that does not fit
        // after the one before starts a row of its own, and so do the six badges.
        assertEquals(List.of("Gomu Gomu No", "Jet Gatling...", "Passive", "Banned"), page.drawnText().subList(0, 4));
        // Six badge areas plus one for the cut name.
        List<TooltipArea> areas = page.tooltipAreas();
        assertEquals(7, areas.size());
        for (int i = 0; i < 6; i++) {
            // Badges step 12 px from x 30, all on one row at y 41.
            assertEquals(List.of(30 + 12 * i, 41), List.of(areas.get(i).x(), areas.get(i).y()));
        }
        TooltipArea name = areas.get(6);
        assertEquals(List.of(30, 2, 82, 18), List.of(name.x(), name.y(), name.width(), name.height()));
        // Hovering the cut name gives back the full name.
        assertEquals(List.of("Gomu Gomu No Jet Gatling Storm"), name.tooltipStrings());
        // The text panel starts one badge step under the badge row, inset by 4.
        assertEquals(42 + 12 + 4, page.scrollBoxes().get(0).y());
    }

    @Test
    void badgesSkipPhysicalOnlyBesideFistAndAnythingWithoutATexture() {
        Hosts.reset();
        // PHYSICAL without FIST keeps its badge.
        AbilityCore<?> physical = Hosts.move("punch", AbilityType.ACTION).setSourceTypes(SourceType.PHYSICAL);
        // INDIRECT and FRIENDLY have no texture, so no badge is made.
        AbilityCore<?> bare = Hosts.move("wave", AbilityType.ACTION)
                .setSourceTypes(SourceType.INDIRECT, SourceType.FRIENDLY);

        assertEquals(List.of("Damage type: Physical"),
                Badges.of(physical).stream().map(b -> b.tooltip().getString()).toList());
        assertEquals(List.of(), Badges.of(bare));
    }

    /**
     * Finds the move recipe whose ability id path matches and lays it out; throws if no move has
     * that path.
     */
    private static RecipeLayout<MoveRecipe> layout(JeiHost jei, String path) {
        MoveRecipe r = jei.recipesOf(MoveCategory.TYPE).stream()
                .filter(m -> m.move().id().getPath().equals(path)).findFirst().orElseThrow();
        return jei.layout(MoveCategory.TYPE, r);
    }
}
