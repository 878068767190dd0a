package net.jaltelor.jei.category;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipeLayout;
import mezz.jei.library.RecipeSlot;

import net.jaltelor.Hosts;
import net.jaltelor.data.obtain.Obtain;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.items.AkumaNoMiBoxItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class BoxCategoryTest {

    @TempDir
    Path dir;

    @Test
    void boxPageShowsTheFruitsWithTheirOddsWhereTheBoxIsFoundAndTheKey() {
        Hosts.reset();
        Path mods = dir.resolve("mmnm");
        AkumaNoMiItem mera = Hosts.fruit("mera_mera_no_mi");
        AkumaNoMiItem gomu = Hosts.fruit("gomu_gomu_no_mi");
        // Weights 3, 1 and 4 for nothing: mera 37.5%, gomu 12.5%, any fruit 50%.
        AkumaNoMiBoxItem iron = Hosts.box(mods, "iron_box",
                Hosts.table("mineminenomi:mera_mera_no_mi", 3, "mineminenomi:gomu_gomu_no_mi", 1, null, 4));
        // The vault table below refers to this item as mineminenomi:key.
        Item key = Registry.register(BuiltInRegistries.ITEM, Hosts.id("key"), new Item(new Item.Properties()));
        // A ship chest holds the box one time in four; a vault chest always holds a key.
        Hosts.write(mods.resolve("data/mineminenomi/loot_table/chests/ship.json"),
                Hosts.table("mineminenomi:iron_box", 1, "minecraft:apple", 3));
        Hosts.write(mods.resolve("data/mineminenomi/loot_table/chests/vault.json"), Hosts.table("mineminenomi:key", 1));
        Hosts.mmnm(mods);
        Hosts.startMod(dir);
        JeiHost jei = Hosts.startJei(dir);

        // The only box set up, so its recipe is the first.
        Obtain.Box box = jei.recipesOf(BoxCategory.TYPE).get(0);
        RecipeLayout<Obtain.Box> page = jei.layout(BoxCategory.TYPE, box);
        // The ship's 25.0% is iron's weight 1 out of 1 + 3.
        assertEquals(List.of(new ItemStack(iron).getHoverName().getString(), "2 fruits", "Any fruit: 50.0%",
                "Found in chests:", "Mine Mine no Mi", "25.0%", "Ship"), page.drawnText());
        // Focused on a fruit, the second header line gives that fruit's chance, whole.
        IFocus<ItemStack> onGomu = jei.runtime().getJeiHelpers().getFocusFactory()
                .createFocus(RecipeIngredientRole.OUTPUT, JeiHost.ITEM_STACK, new ItemStack(gomu));
        assertEquals("This fruit: 12.5%", jei.layout(BoxCategory.TYPE, box, onGomu).drawnText().get(1));
        List<RecipeSlot> fruits = page.slotsNamed("fruit");
        assertEquals(List.of(mera, gomu), fruits.stream().map(s -> ((ItemStack) s.ingredientValues().get(0)).getItem()).toList());
        // Each fruit's tooltip gives its own share of an opening, 3 / 8 and 1 / 8.
        assertEquals(List.of("37.5% per opening"), strings(fruits.get(0)));
        assertEquals(List.of("12.5% per opening"), strings(fruits.get(1)));
        RecipeSlot keySlot = page.slots().get(1);
        assertEquals(List.of(19, 1), List.of(keySlot.x(), keySlot.y()));
        assertEquals(key, ((ItemStack) keySlot.ingredientValues().get(0)).getItem());
        // Only the first three tooltip lines are checked; the vault's 100.0% comes from its single
        // key entry of weight 1, read as the chance of at least one.
        assertEquals(List.of("Opens fruit boxes.", "Keys are crafted, or found here (chance of at least one):", " 100.0%  Vault"),
                strings(keySlot).subList(0, 3));
    }

    /**
     * Reads a slot's tooltip lines as plain strings.
     */
    private static List<String> strings(RecipeSlot slot) {
        return slot.callbackTooltip().stream().map(t -> t.getString()).toList();
    }
}
