/*
 * Sets up the JEI integration for devil fruits. It rebuilds the fruit and move catalog, registers
 * moves as their own ingredient type, and adds four recipe categories with their recipes. It also
 * keeps the item list's move visibility in line with the config. registerIngredients is the only
 * hook that rebuilds the catalog and the caches; the later hooks read the result through
 * Catalog.get(). The JEI runtime and the list of toggleable moves sit in static fields that the
 * public applyMoveListing reads, and movesListed tracks what JEI currently shows, so a hide or
 * unhide call is made only when the setting differs from that.
 */
package net.jaltelor.jei;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.jaltelor.client.Icons;
import net.jaltelor.client.JedfConfig;
import net.jaltelor.client.MoveText;
import net.jaltelor.client.ObtainText;
import net.jaltelor.data.Catalog;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.data.HitScan;
import net.jaltelor.jei.category.BoxCategory;
import net.jaltelor.jei.category.FruitCategory;
import net.jaltelor.jei.category.HakiCategory;
import net.jaltelor.jei.category.MoveCategory;
import net.jaltelor.jei.category.MoveRecipe;
import net.jaltelor.jei.category.Page;
import net.jaltelor.jei.ingredient.Move;
import net.jaltelor.jei.ingredient.MoveHelper;
import net.jaltelor.jei.ingredient.MoveRenderer;
import net.jaltelor.util.Guard;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The JEI plug-in entry.
 *
 * <p>The runtime is kept as a static so other code can reach JEI's item list.
 */
@JeiPlugin
public final class JedfPlugin implements IModPlugin {

    private static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("jaltelor", "main");

    /**
     * Set when JEI hands over a runtime and set back to null when it goes away; while it is null,
     * applyMoveListing does nothing.
     */
    private static volatile IJeiRuntime runtime;

    /** Fruit moves gathered in registration, shown or hidden in the item list by the config. */
    private static volatile List<Move> fruitMoves = List.of();
    /**
     * Starts true because a freshly built item list shows every registered ingredient, including
     * all of fruitMoves.
     */
    private static boolean movesListed = true;

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    public static IJeiRuntime runtime() {
        return runtime;
    }

    @Override
    public void registerIngredients(IModIngredientRegistration registration) {
        // Clear caches so they are rebuilt from the current data.
        Icons.clearCache();
        MoveText.clearCache();
        ObtainText.clearCache();
        net.jaltelor.data.Bans.reload();

        Catalog catalog = Catalog.rebuild();

        Guard.run("working out where fruits drop", net.jaltelor.data.obtain.Obtain::rebuild);

        // The LinkedHashSet keeps first-seen order and drops duplicates. A move shared by two
        // fruits appears once, at the first fruit's position, and catalog moves tied to no fruit
        // come after all fruit moves.
        Set<Move> ordered = new LinkedHashSet<>();
        for (FruitEntry f : catalog.fruits()) {
            for (List<Move> list : f.allLists()) {
                ordered.addAll(list);
            }
        }
        ordered.addAll(catalog.moves());

        // Haki moves are filtered out here and appended again after the loop, so they are
        // registered but never hidden or shown by the config.
        List<Move> moves = new ArrayList<>();
        for (Move m : ordered) {
            if (!catalog.haki().contains(m)) {
                moves.add(m);
            }
        }
        // Only these non-haki moves are toggled in the item list by the config.
        fruitMoves = List.copyOf(moves);

        java.util.List<Move> all = new ArrayList<>(moves);
        all.addAll(catalog.haki());
        // Registration order is fruit moves in fruit order, then loose catalog moves, then haki.
        registration.register(Move.TYPE, all, new MoveHelper(), new MoveRenderer());
    }

    @Override
    public void registerIngredientAliases(IIngredientAliasRegistration registration) {
        // Every fruit can be found by searching the devil fruit alias.
        for (FruitEntry f : Catalog.get().fruits()) {
            Guard.run("search alias of " + f.id(),
                    () -> registration.addAlias(f.item(), "jedf.alias.devil_fruit"));
        }
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        // The haki category gets the first haki move as its icon, or null when the catalog has
        // none. The move category's icon can also be null, through iconMove.
        registration.addRecipeCategories(
                new FruitCategory(gui, iconFruit()),
                new MoveCategory(gui, iconMove()),
                new BoxCategory(gui, iconBox()),
                new HakiCategory(gui, Catalog.get().haki().isEmpty() ? null : Catalog.get().haki().get(0)));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Catalog catalog = Catalog.get();

        // One recipe per move, added with the first fruit that has it and
        // carrying every fruit that has it.
        List<MoveRecipe> moves = new ArrayList<>();
        // Each move gets one recipe. If a move belongs to fruits A and B and fruitsWith returns
        // [A, B], the pass over A adds the recipe and the pass over B skips it, because get(0) is
        // A. The test uses ==, so it relies on fruitsWith returning the same FruitEntry objects
        // that fruits() holds.
        for (FruitEntry f : catalog.fruits()) {
            for (List<Move> list : f.allLists()) {
                for (Move m : list) {
                    List<FruitEntry> from = catalog.fruitsWith(m);
                    // The isEmpty check guards get(0) for a move that no fruit reports having.
                    if (!from.isEmpty() && from.get(0) == f) {
                        moves.add(new MoveRecipe(m, from));
                    }
                }
            }
        }
        registration.addRecipes(MoveCategory.TYPE, moves);

        registration.addRecipes(HakiCategory.TYPE,
                net.jaltelor.data.HakiPages.build(catalog, catalog.haki()));

        HitScan.dropClassFiles();

        // Pages with content first, empty ones last.
        registration.addRecipes(FruitCategory.TYPE, emptyPagesLast(catalog.fruits()));

        registration.addRecipes(BoxCategory.TYPE, net.jaltelor.data.obtain.Obtain.get().boxes());
    }

    /**
     * Moves fruits with empty pages to the end. Order within each group is kept.
     */
    private static java.util.List<FruitEntry> emptyPagesLast(List<FruitEntry> fruits) {
        // This is a stable split: [A(empty), B, C(empty), D] becomes [B, D, A, C].
        java.util.List<FruitEntry> out = new java.util.ArrayList<>(fruits.size());
        java.util.List<FruitEntry> empty = new java.util.ArrayList<>();
        for (FruitEntry f : fruits) {
            if (emptyPage(f)) {
                empty.add(f);
            } else {
                out.add(f);
            }
        }
        out.addAll(empty);
        return out;
    }

    /**
     * A page is empty when the fruit has no move, no box that gives it and no note.
     */
    private static boolean emptyPage(FruitEntry f) {
        if (f.hasAnyMove()) {
            return false;
        }
        // A fruit counts as having content if any box yields its item.
        if (!net.jaltelor.data.obtain.Obtain.get().boxesFor(f.item()).isEmpty()) {
            return false;
        }
        // The note key is built from the fruit id, for example mineminenomi:mera_mera_no_mi gives
        // jedf.fruitnote.mineminenomi.mera_mera_no_mi, and it is looked up in the client's loaded
        // language.
        return !I18n.exists("jedf.fruitnote."
                + f.id().getNamespace() + "." + f.id().getPath());
    }

    /** The golden box when present, otherwise a chest. */
    private static ItemStack iconBox() {
        Item golden = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mineminenomi", "golden_box"));
        // A missing id can come back as air from the item registry, so both null and air fall back
        // to the chest.
        return golden != null && golden != Items.AIR
                ? new ItemStack(golden)
                : new ItemStack(Items.CHEST);
    }

    /** Hiken when present, otherwise the first known move, or null. */
    private static Move iconMove() {
        Move hiken = Catalog.get().move(ResourceLocation.fromNamespaceAndPath("mineminenomi", "hiken"));
        if (hiken != null) {
            return hiken;
        }
        // The result is null when the catalog has no moves at all.
        return Catalog.get().moves().stream().findFirst().orElse(null);
    }

    /** The Mera Mera no Mi when present, otherwise the first fruit, or an apple. */
    private static net.minecraft.world.item.ItemStack iconFruit() {
        Item mera = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mineminenomi", "mera_mera_no_mi"));
        if (mera != null && mera != Items.AIR) {
            return new net.minecraft.world.item.ItemStack(mera);
        }
        // The apple keeps the category icon non-null when no fruits are known.
        return Catalog.get().fruits().isEmpty()
                ? new net.minecraft.world.item.ItemStack(Items.APPLE)
                : Catalog.get().fruits().get(0).stack();
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        // A new runtime lists every registered move, so compare the setting against that.
        movesListed = true;
        applyMoveListing();
    }

    @Override
    public void onRuntimeUnavailable() {
        // Dropping the runtime turns applyMoveListing into a no-op until JEI offers a new one.
        runtime = null;
        Page.forgetJei();
    }

    /**
     * Shows or hides fruit moves in JEI's item list to match the config. Does
     * nothing without a runtime, without moves, or when the list already agrees.
     */
    public static void applyMoveListing() {
        IJeiRuntime rt = runtime;
        List<Move> moves = fruitMoves;
        // false is passed as the fallback value for a config read that does not succeed.
        boolean wanted = Guard.get("reading the config",
                JedfConfig.LIST_MOVES::get, false);
        // The three early exits are: no runtime yet, nothing gathered to toggle, or the list
        // already matches the setting.
        if (rt == null || moves.isEmpty() || wanted == movesListed) {
            return;
        }
        Guard.run(wanted
                        ? "putting moves in JEI's item list"
                        : "keeping moves out of JEI's item list", () -> {
            final var visibility = rt.getJeiHelpers().getIngredientVisibility();
            if (wanted) {
                visibility.unhideIngredients(Move.TYPE, moves, java.util.List.of(UidContext.Ingredient));
            } else {
                visibility.hideIngredients(Move.TYPE, moves, java.util.List.of(UidContext.Ingredient));
            }
            // This is set only after the hide or unhide call returns, so a call that throws leaves
            // the old state and the next call tries again.
            movesListed = wanted;
        });
    }

}
