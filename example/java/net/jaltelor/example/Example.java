/*
 * A runnable example (mvn -B -q test-compile exec:java). It plays the hosts' part: registers a few
 * fruits, moves, haki abilities and fruit boxes as Mine Mine no Mi would (the boxes' loot tables
 * are JSON files in example/mods/mineminenomi, the English names in example/resources), starts the
 * client, loads the mod, runs its JEI plug-in and prints what a player would see in JEI.
 */
package net.jaltelor.example;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.IngredientRegistration;
import mezz.jei.library.JeiHost;

import net.jaltelor.JedfMod;
import net.jaltelor.jei.JedfPlugin;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceType;
import xyz.pixelatedw.mineminenomi.api.enums.FruitType;
import xyz.pixelatedw.mineminenomi.init.ModValues;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiBoxItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/** Starts the hosts with example content and prints the JEI pages. */
public final class Example {
    /**
     * One folder serves both hosts: ModLoader.setConfigDir gets it, and so does the JeiHost
     * constructor, so the mod's client config file and JEI's own files end up side by side under
     * target.
     */
    private static final Path CONFIG = Path.of("target/example-config");

    private Example() {
    }

    /**
     * The order of steps matters. The client instance comes first. Mine Mine no Mi's content is
     * registered before the mod loads, so that client setup sees every fruit and move. JEI starts
     * only after postClientSetup. Tasks queued on the client are run before print reads what JEI
     * holds.
     */
    public static void main(String[] args) {
        new Minecraft(427, 240);
        // This has to come before loadMod, which writes the mod's client config file into this
        // folder.
        ModLoader.setConfigDir(CONFIG);
        // The folder is Mine Mine no Mi's mod file. The fruit boxes' loot tables are read from
        // data/mineminenomi/loot_table/dfboxes inside it. JEI is added as loaded with no mod file.
        ModLoader.addMod("mineminenomi", "Mine Mine no Mi", Path.of("example/mods/mineminenomi"));
        ModLoader.addMod("jei", "Just Enough Items", null);
        registerMineMineNoMi();

        ModLoader.loadMod(JedfMod.class, "Devil Fruit Pages for JEI", null);
        // Client setup takes the snapshot of each fruit's moves, so every fruit must be registered
        // by this point.
        ModLoader.postClientSetup();
        JeiHost jei = new JeiHost(CONFIG);
        // JEI's plug-in runs against the state that client setup left behind.
        jei.start(JedfPlugin.class);
        Minecraft.getInstance().runTasks();

        print(jei);
    }

    /** What Mine Mine no Mi registers: moves, haki, fruits, fruit boxes and the key. */
    private static void registerMineMineNoMi() {
        // The moves differ in source type, element and haki nature. The hit behaviour comes from
        // the Moves class each factory builds.
        var df = AbilityCategory.DEVIL_FRUITS;
        var action = AbilityType.ACTION;
        var hiken = ability("hiken", "Hiken", df, action, Moves.Hiken::new)
                .setSourceTypes(SourceType.PROJECTILE).setSourceElement(SourceElement.FIRE)
                .setSourceHakiNature(SourceHakiNature.SPECIAL);
        var enjomo = ability("enjomo", "Enjomo", df, action, Moves.Enjomo::new)
                .setSourceElement(SourceElement.FIRE);
        var pistol = ability("gomu_gomu_no_pistol", "Gomu Gomu no Pistol", df, action, Moves.Pistol::new)
                .setSourceTypes(SourceType.PHYSICAL, SourceType.FIST)
                .setSourceHakiNature(SourceHakiNature.HARDENING);
        // The unlock check returns false for every user, so this move never unlocks. It is built
        // on plain Ability with no move class of its own.
        var gearSecond = ability("gear_second", "Gear Second", df, action, Ability::new)
                .setUnlockCheck(user -> false);
        var iceAge = ability("ice_age", "Ice Age", df, action, Moves.IceAge::new)
                .setSourceElement(SourceElement.ICE);
        // A passive move set to invisible. It is given to both Mera and Hie, so one move has two
        // fruits.
        var logia = ability("logia_invulnerability", "Logia Invulnerability", df, AbilityType.PASSIVE, Ability::new)
                .setVisible(false);

        // Each pair is an id path and its English name. These register under AbilityCategory.HAKI,
        // and no fruit lists them.
        String[][] haki = {
            {"busoshoku_haki_hardening", "Busoshoku Haki: Hardening"},
            {"busoshoku_haki_full_body_hardening", "Busoshoku Haki: Full Body Hardening"},
            {"busoshoku_haki_imbuing", "Busoshoku Haki: Imbuing"},
            {"busoshoku_haki_emission", "Busoshoku Haki: Emission"},
            {"busoshoku_haki_internal_destruction", "Busoshoku Haki: Internal Destruction"},
            {"haoshoku_haki_infusion", "Haoshoku Haki: Infusion"},
        };
        for (String[] h : haki) {
            ability(h[0], h[1], AbilityCategory.HAKI, action, Ability::new);
        }

        // The arguments are id path, fruit type, tier, then the fruit's moves in order.
        fruit("mera_mera_no_mi", FruitType.LOGIA, 3, hiken, enjomo, logia);
        fruit("gomu_gomu_no_mi", FruitType.PARAMECIA, 2, pistol, gearSecond);
        fruit("hie_hie_no_mi", FruitType.LOGIA, 3, iceAge, logia);

        // Box tiers 1 to 3; each opens into its loot table mineminenomi:dfboxes/<box>.
        List<String> boxes = List.of("wooden_box", "iron_box", "golden_box");
        // Tier is the list index plus one: wooden_box 1, iron_box 2, golden_box 3.
        for (int tier = 1; tier <= boxes.size(); tier++) {
            String box = boxes.get(tier - 1);
            Registry.register(BuiltInRegistries.ITEM, id(box), new AkumaNoMiBoxItem(tier, id("dfboxes/" + box)));
        }
        // A plain item with no behaviour of its own.
        Registry.register(BuiltInRegistries.ITEM, id("key"), new Item(new Item.Properties()));
    }

    /**
     * Registers the core as mineminenomi:path and returns the registered core, so the caller can
     * chain setters on it. A is inferred from the factory, for example Moves.Hiken::new gives
     * AbilityCore<Moves.Hiken>.
     */
    private static <A extends IAbility> AbilityCore<A> ability(String path, String name, AbilityCategory category,
            AbilityType type, Function<AbilityCore<A>, A> factory) {
        return Registry.register(WyRegistry.ABILITIES, id(path), new AbilityCore<>(name, category, type, factory));
    }

    /**
     * A generic array cannot be created, so a raw Supplier array is used, which makes the cast
     * unchecked. Each supplier hands back its fixed core.
     */
    @SuppressWarnings("unchecked")
    private static void fruit(String path, FruitType type, int tier, AbilityCore<?>... moves) {
        Supplier<AbilityCore<?>>[] suppliers = new Supplier[moves.length];
        for (int k = 0; k < moves.length; k++) {
            // The lambda needs an effectively final local; the loop counter k is not one.
            AbilityCore<?> move = moves[k];
            suppliers[k] = () -> move;
        }
        AkumaNoMiItem fruit = new AkumaNoMiItem(type, tier, suppliers);
        Registry.register(BuiltInRegistries.ITEM, id(path), fruit);
        // Registration alone does not add the fruit to Mine Mine no Mi's fruit list, so it is
        // added here as well.
        ModValues.DEVIL_FRUITS.add(fruit);
    }

    /**
     * Every id here, including loot table ids, lives in the mineminenomi namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("mineminenomi", path);
    }

    /** The moves JEI lists, the search aliases, then each category with the first page's text. */
    private static void print(JeiHost jei) {
        // The Move ingredients the plug-in registered, along with the helper that gives each one
        // its display name.
        IngredientRegistration.Registered<Move> moves = jei.ingredients().get(Move.TYPE);
        System.out.println("== Moves (" + moves.ingredients().size() + ")");
        for (Move move : moves.ingredients()) {
            System.out.println("  " + moves.helper().getDisplayName(move) + "  [" + move.id() + "]");
        }
        System.out.println("== Aliases");
        for (Item item : jei.aliases().items()) {
            // Aliases are stored as translation keys, so each one is resolved to its text before
            // printing.
            List<String> aliases = jei.aliases().aliasesOf(item).stream()
                    .map(key -> Component.translatable(key).getString()).toList();
            System.out.println("  " + item.getDescription().getString() + ": " + String.join(", ", aliases));
        }
        for (IRecipeCategory<?> category : jei.categories().all()) {
            printCategory(jei, category);
        }
    }

    /**
     * T ties the recipe list to the category's type, so the layout call takes a recipe of the
     * right kind. An empty category prints only its header, with 0 pages.
     */
    private static <T> void printCategory(JeiHost jei, IRecipeCategory<T> category) {
        List<T> recipes = jei.recipesOf(category.getRecipeType());
        System.out.println("== " + category.getTitle().getString() + " (" + recipes.size() + " pages)");
        if (!recipes.isEmpty()) {
            // Only the first page's drawn text is printed.
            for (String line : jei.layout(category.getRecipeType(), recipes.get(0)).drawnText()) {
                System.out.println("  | " + line);
            }
        }
    }
}
