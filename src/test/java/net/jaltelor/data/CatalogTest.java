/*
 * Checks Catalog.rebuild and FruitAbilities.effective. Fruits are sorted with MMnM first, then by
 * mod display name, then by fruit name. Each move goes into one of four lists, and a move shared
 * by several fruits is a single Move. effective applies ModifyDevilFruitEvent to a copy of the
 * fruit's suppliers and drops null, throwing and duplicate entries. A move whose checks throw is
 * kept as a plain move, while abilities of other categories are left out.
 */
package net.jaltelor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.enums.FruitType;
import xyz.pixelatedw.mineminenomi.api.events.ability.ModifyDevilFruitEvent;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class CatalogTest {

    @TempDir
    Path mods;

    @Test
    void fruitsAreSortedAndEachMoveLandsInOneListOnce() {
        Hosts.reset();
        Hosts.mmnm(mods);
        // Ids and display names are in opposite order, so sorting by name gives a different result
        // from sorting by id.
        ModLoader.addMod("aa", "Beta", null);
        ModLoader.addMod("zz", "Alpha", null);
        AbilityCore<?> gear = Hosts.move("gear_fifth", AbilityType.ACTION);
        // The unlock check gates kane, which puts it in later.
        AbilityCore<?> gated = Hosts.move("kane", AbilityType.ACTION).setUnlockCheck(e -> false);
        // A passive hidden from tooltips goes to the passives list.
        AbilityCore<?> hidden = Hosts.move("rubber_body", AbilityType.PASSIVE).setVisibleInTooltips(false);
        AbilityCore<?> pistol = Hosts.move("pistol", AbilityType.ACTION);
        AbilityCore<?> shared = Hosts.move("shared", AbilityType.ACTION);
        AkumaNoMiItem beta = otherFruit("aa", "b_no_mi");
        AkumaNoMiItem alpha = otherFruit("zz", "a_no_mi");
        AkumaNoMiItem mera = Hosts.fruit("mera_mera_no_mi", () -> shared);
        AkumaNoMiItem gomu = Hosts.fruit("gomu_gomu_no_mi",
                () -> gear, () -> gated, () -> hidden, () -> pistol, () -> shared);

        Catalog c = Catalog.rebuild();

        // MMnM first, then mod name (Alpha before Beta, whatever the ids), then fruit name.
        assertEquals(List.of(gomu, mera, alpha, beta), c.fruits().stream().map(FruitEntry::item).toList());
        assertEquals("Alpha", c.fruit(alpha).modName());
        FruitEntry g = c.fruit(gomu);
        // Pistol and shared, the ungated and visible moves, are gomu's plain moves, in supplier
        // order.
        assertEquals(List.of("pistol", "shared"), paths(g.moves()));
        assertEquals(List.of("gear_fifth"), paths(g.awakening()));
        assertEquals(List.of("kane"), paths(g.later()));
        assertEquals(List.of("rubber_body"), paths(g.passives()));
        // The shared move is one Move, found from both fruits.
        assertEquals(5, c.moves().size());
        // Shared is gomu's second plain move and mera's first, and both are the same object.
        assertSame(g.moves().get(1), c.fruit(mera).moves().get(0));
        // fruitsWith lists pages in catalog order, so gomu comes before mera.
        assertEquals(List.of(g, c.fruit(mera)), c.fruitsWith(c.move(Hosts.id("shared"))));
    }

    @Test
    @SuppressWarnings("unchecked")
    void effectiveMovesFollowTheEventAndDropBadSuppliersAndDuplicates() {
        Hosts.reset();
        AbilityCore<?> a = Hosts.move("a", AbilityType.ACTION);
        AbilityCore<?> b = Hosts.move("b", AbilityType.ACTION);
        AbilityCore<?> c = Hosts.move("c", AbilityType.ACTION);
        Supplier<AbilityCore<?>> throwing = () -> {
            throw new IllegalStateException("not registered");
        };
        // The suppliers are a, a null supplier, one that throws, one that returns null, a again,
        // and b. The listener replaces the first with c, so null, throwing and null-returning
        // entries are dropped and the result is c, a, b. Here a comes from the fifth supplier.
        AkumaNoMiItem fruit = Hosts.fruit("x_no_mi", () -> a, null, throwing, () -> null, () -> a, () -> b);
        // The listener writes into the event's array, which is the copy checked below.
        NeoForge.EVENT_BUS.addListener((ModifyDevilFruitEvent e) -> e.getAbilities()[0] = () -> c);

        assertEquals(List.of(c, a, b), FruitAbilities.effective(fruit));
        // The listener edited a copy: the fruit's own list is as shipped.
        assertSame(a, fruit.getRawRegistryAbilities()[0].get());
    }

    @Test
    void aMoveWhoseChecksThrowIsStillListedAndOtherCategoriesAreLeftOut() {
        Hosts.reset();
        // All three overrides throw, on the visibility, gate and category checks the catalog
        // calls.
        AbilityCore<?> broken = Registry.register(WyRegistry.ABILITIES,
                Hosts.id("broken"), new AbilityCore<>("broken", AbilityCategory.DEVIL_FRUITS, AbilityType.ACTION,
                        Ability::new) {
                    @Override
                    public boolean isVisible() {
                        throw new IllegalStateException();
                    }

                    @Override
                    public boolean hasUnlockCheck() {
                        throw new IllegalStateException();
                    }

                    @Override
                    public AbilityCategory getCategory() {
                        throw new IllegalStateException();
                    }
                });
        // Registered under HAKI rather than DEVIL_FRUITS, so it goes into none of the fruit's
        // lists.
        AbilityCore<?> haki = Registry.register(WyRegistry.ABILITIES,
                Hosts.id("haki"), new AbilityCore<>("haki", AbilityCategory.HAKI, AbilityType.ACTION, Ability::new));
        AkumaNoMiItem fruit = Hosts.fruit("x_no_mi", () -> broken, () -> haki);

        FruitEntry e = Catalog.rebuild().fruit(fruit);

        // Fallbacks: visible, not gated, a fruit move - so a plain move; the haki move is in no list.
        assertEquals(List.of(List.of(new Move(Hosts.id("broken"), broken)), List.of(), List.of(), List.of()),
                e.allLists());
    }

    private static AkumaNoMiItem otherFruit(String namespace, String path) {
        // Registered under a namespace other than MMnM's, so these fruits sort by their mod's
        // display name.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath(namespace, path),
                new AkumaNoMiItem(FruitType.LOGIA, 1));
    }

    private static List<String> paths(List<Move> moves) {
        // Moves are compared by id path alone.
        return moves.stream().map(m -> m.id().getPath()).toList();
    }
}
