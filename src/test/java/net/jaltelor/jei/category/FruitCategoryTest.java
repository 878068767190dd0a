package net.jaltelor.jei.category;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipeLayout;
import mezz.jei.library.RecipeSlot;
import mezz.jei.library.TextWidget;

import net.jaltelor.Hosts;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.enums.FruitType;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiBoxItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class FruitCategoryTest {

    @TempDir
    Path mods;

    @Test
    void aFruitPageShowsItsSectionsAndFooterAndEmptyPagesComeLast() {
        Hosts.reset();
        AbilityCore<?> gear = Hosts.move("gear_fifth", AbilityType.ACTION);
        AbilityCore<?> pistol = Hosts.move("pistol", AbilityType.ACTION);
        // Its unlock check always fails, which puts it under Unlocked later.
        AbilityCore<?> kane = Hosts.move("kane", AbilityType.ACTION).setUnlockCheck(e -> false);
        // Hidden, so it gets no slot and shows up only in the Hidden passive line.
        AbilityCore<?> body = Hosts.move("rubber_body", AbilityType.PASSIVE).setVisible(false);
        AkumaNoMiItem empty = Hosts.fruit("aaa_no_mi");
        // Registered straight into the item registry under the ope namespace as paramecia tier 1,
        // which gives the Paramecia and Tier 1 text.
        AkumaNoMiItem ope = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("ope:ope_no_mi"),
                new AkumaNoMiItem(FruitType.PARAMECIA, 1, () -> gear, () -> pistol, () -> kane, () -> body));
        // Ope 1 against 1 for nothing: 50% per opening.
        AkumaNoMiBoxItem box = Hosts.box(mods, "wooden_box", Hosts.table("ope:ope_no_mi", 1, null, 1));
        // Ope 1 against 3: 25%, less likely than the wooden box.
        Hosts.box(mods, "golden_box", Hosts.table("ope:ope_no_mi", 1, null, 3));
        Hosts.write(mods.resolve("data/mineminenomi/loot_table/chests/ship.json"),
                Hosts.table("mineminenomi:wooden_box", 1, "mineminenomi:golden_box", 1));
        Hosts.mmnm(mods);

        JeiHost jei = Hosts.startJei(mods.resolve("jei"));

        // The empty MMnM fruit sorts first but its page is registered last.
        List<FruitEntry> pages = jei.recipesOf(FruitCategory.TYPE);
        assertEquals(List.of(ope, empty), pages.stream().map(FruitEntry::item).toList());
        RecipeLayout<FruitEntry> page = jei.layout(FruitCategory.TYPE, pages.get(0));
        List<RecipeSlot> slots = page.slots();
        // The fruit slot is named by the page height, the box sits in the footer, then the moves by section.
        assertEquals(List.of(slots.get(0)), page.slotsNamed(Page.tag(page.height())));
        assertEquals(ope, item(slots.get(0)));
        assertEquals(box, item(slots.get(1)));
        // The box slot sits 17 px above the bottom of the page.
        assertEquals(page.height() - 17, slots.get(1).y());
        // Slots follow the sections: pistol under Moves, gear_fifth under Awakening, kane under
        // Unlocked later; the hidden passive has none.
        assertEquals(List.of("pistol", "gear_fifth", "kane"), slots.subList(2, slots.size()).stream()
                .map(s -> ((Move) s.ingredientValues().get(0)).id().getPath()).toList());
        List<String> drawn = page.drawnText();
        assertTrue(drawn.containsAll(List.of("Moves (1)", "Awakening (1)", "Unlocked later (1)",
                "Hidden passive: Rubber Body", "Paramecia", "Tier 1")), drawn.toString());
        // The footer clears the box slot and names the likeliest box whole, with room for the other.
        TextWidget footer = page.texts().get(page.texts().size() - 1);
        assertEquals(24, footer.x());
        // Wooden at 50.0% beats golden at 25.0%, so golden is only counted in +1 more.
        assertEquals(List.of("Wooden Box: 50.0% +1 more"), footer.lineStrings());
    }

    /**
     * Returns the item of the slot's first ingredient; the cast fails if that ingredient is not an
     * item stack.
     */
    private static Object item(RecipeSlot slot) {
        return ((ItemStack) slot.ingredientValues().get(0)).getItem();
    }
}
