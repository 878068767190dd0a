package net.jaltelor.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.GuiHelper;
import mezz.jei.library.JeiHost;

import net.jaltelor.Hosts;
import net.jaltelor.client.JedfConfig;
import net.jaltelor.jei.category.FruitCategory;
import net.jaltelor.jei.category.HakiCategory;
import net.jaltelor.jei.category.MoveCategory;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.config.ModConfigEvent;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class JedfPluginTest {

    @TempDir
    Path dir;

    /**
     * Set by world() and read by the alias test.
     */
    private AkumaNoMiItem gomu;
    private AkumaNoMiItem mera;

    /** Gomu (gear_fifth, pistol) and Mera (hiken), plus one haki move registered before them all. */
    private Minecraft world() {
        Minecraft mc = Hosts.reset();
        haki();
        AbilityCore<?> gear = Hosts.move("gear_fifth", AbilityType.ACTION);
        AbilityCore<?> pistol = Hosts.move("pistol", AbilityType.ACTION);
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION);
        mera = Hosts.fruit("mera_mera_no_mi", () -> hiken);
        gomu = Hosts.fruit("gomu_gomu_no_mi", () -> gear, () -> pistol);
        return mc;
    }

    /**
     * Registers the hardening move straight into the ability registry under the HAKI category,
     * ahead of every fruit move, so the ordering test shows that haki is placed last by something
     * other than registration order.
     */
    private static void haki() {
        Registry.register(WyRegistry.ABILITIES, Hosts.id("busoshoku_haki_hardening"), new AbilityCore<>(
                "hardening", AbilityCategory.HAKI, AbilityType.ACTION, Ability::new));
    }

    private static List<String> paths(List<Move> moves) {
        return moves.stream().map(m -> m.id().getPath()).toList();
    }

    /**
     * Unwraps an ingredient icon to what it shows: the item for an item stack, otherwise the raw
     * ingredient such as a Move; any other drawable is returned as it is, so blank icons can be
     * checked by type.
     */
    private static Object icon(JeiHost jei, RecipeType<?> type) {
        Object icon = jei.category(type).getIcon();
        if (icon instanceof GuiHelper.Ingredient<?> i) {
            Object v = i.ingredient().getIngredient();
            return v instanceof ItemStack s ? s.getItem() : v;
        }
        return icon;
    }

    @Test
    void fruitMovesAreRegisteredInPageOrderAndHakiLast() {
        world();

        JeiHost jei = Hosts.startJei(dir);

        // Gomu's moves come before mera's, and pistol precedes gear_fifth although it was
        // registered after it, matching the fruit page where the awakening section follows the
        // ordinary moves.
        assertEquals(List.of("pistol", "gear_fifth", "hiken", "busoshoku_haki_hardening"),
                paths(jei.ingredients().ingredients(Move.TYPE)));
    }

    @Test
    void everyFruitHasTheDevilFruitAlias() {
        world();

        JeiHost jei = Hosts.startJei(dir);

        // Gomu is listed before mera, though mera was registered first.
        assertEquals(List.of(gomu, mera), jei.aliases().items());
        assertEquals(List.of("jedf.alias.devil_fruit"), jei.aliases().aliasesOf(mera));
        assertEquals(List.of("jedf.alias.devil_fruit"), jei.aliases().aliasesOf(gomu));
    }

    @Test
    void fourCategoriesWithTheirTitlesAndIcons() {
        world();

        JeiHost jei = Hosts.startJei(dir);

        assertEquals(List.of("Devil Fruits", "Devil Fruit Moves", "Fruit Boxes", "Haki"),
                jei.categories().all().stream().map(c -> c.getTitle().getString()).toList());
        // With everything present the icons are mera, hiken and the hardening move.
        assertEquals(mera, icon(jei, FruitCategory.TYPE));
        assertEquals("hiken", ((Move) icon(jei, MoveCategory.TYPE)).id().getPath());
        assertEquals("busoshoku_haki_hardening", ((Move) icon(jei, HakiCategory.TYPE)).id().getPath());
    }

    @Test
    void categoryIconsFallBackWhenTheirItemIsMissing() {
        Hosts.reset();
        AbilityCore<?> pistol = Hosts.move("pistol", AbilityType.ACTION);
        AkumaNoMiItem gomu = Hosts.fruit("gomu_gomu_no_mi", () -> pistol);
        JeiHost jei = Hosts.startJei(dir);
        // No Mera: the first fruit; no hiken: the first move; no haki: a blank icon.
        assertEquals(gomu, icon(jei, FruitCategory.TYPE));
        assertEquals("pistol", ((Move) icon(jei, MoveCategory.TYPE)).id().getPath());
        // The haki category has nothing to fall back to, so it gets a blank drawable.
        assertInstanceOf(GuiHelper.Blank.class, icon(jei, HakiCategory.TYPE));

        Hosts.reset();
        jei = Hosts.startJei(dir);
        // No fruits at all: an apple.
        assertEquals(Items.APPLE, icon(jei, FruitCategory.TYPE));
    }

    @Test
    void theSettingHidesOrListsTheFruitMovesButNeverTheHaki() {
        Minecraft mc = world();
        Hosts.startMod(dir.resolve("config"));

        JeiHost jei = Hosts.startJei(dir);

        // With the setting off, only the haki move is visible.
        assertEquals(List.of("busoshoku_haki_hardening"), paths(jei.runtime().visibility().visible(Move.TYPE)));
        JedfConfig.LIST_MOVES.set(true);
        // The new value reaches the plug-in through the reload event posted here.
        configChanged(mc);
        assertEquals(List.of("pistol", "gear_fifth", "hiken", "busoshoku_haki_hardening"),
                paths(jei.runtime().visibility().visible(Move.TYPE)));
    }

    @Test
    void nothingIsCalledWhenTheListAlreadyAgreesWithTheSetting() {
        Minecraft mc = world();
        Hosts.startMod(dir.resolve("config"));
        JeiHost jei = Hosts.startJei(dir);
        Move pistol = jei.ingredients().ingredients(Move.TYPE).get(0);
        // Shown again from elsewhere; the setting is still off, as the plug-in last applied it.
        jei.runtime().visibility().unhideIngredients(Move.TYPE, List.of(pistol), List.of());

        // The setting has not changed since the plug-in last applied it, so no hide call is made
        // and pistol stays shown.
        configChanged(mc);

        assertEquals(List.of("pistol", "busoshoku_haki_hardening"),
                paths(jei.runtime().visibility().visible(Move.TYPE)));
    }

    /**
     * Posts a reload for the first config of the jaltelor mod, then runs the client's queued tasks
     * so whatever the handler schedules finishes before the assertions; throws if that mod is not
     * loaded.
     */
    private static void configChanged(Minecraft mc) {
        ModLoader.postModBusEvent(new ModConfigEvent.Reloading(
                ModList.get().getModContainerById("jaltelor").orElseThrow().getConfigs().get(0)));
        mc.runTasks();
    }
}
