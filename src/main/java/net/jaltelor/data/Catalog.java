/*
 * Builds and holds an immutable snapshot of every devil fruit and the moves it grants. rebuild()
 * asks FruitAbilities for all fruit items and, for each fruit, its effective moves. It sorts each
 * move into one of four lists by awakening, unlock check and visibility, then indexes fruits by
 * item and by move. It adds the haki moves named by HakiPages and publishes the result through a
 * volatile field. Readers take Catalog.get() once and query that instance; a later rebuild
 * replaces it rather than changing it.
 */
package net.jaltelor.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jaltelor.compat.Compat;
import net.jaltelor.data.obtain.Obtain;
import net.jaltelor.jei.ingredient.Move;
import net.jaltelor.util.Guard;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * The whole of it, read out of the code: one {@link FruitEntry} per fruit, in the order the page
 * shows them, and one {@link Move} per move no matter how many fruits point at it.
 *
 * <p>Swapped in whole and never edited - a reader either sees the old catalog or the new one, never
 * one half written.</p>
 */
public final class Catalog {
    /**
     * An empty catalog until the first rebuild(), so get() never returns null.
     */
    private static volatile Catalog current = new Catalog(List.of(), new IdentityHashMap<>(), Map.of(), Map.of(), List.of());

    private final List<FruitEntry> fruits;
    private final Map<Item, FruitEntry> byItem;
    private final Map<ResourceLocation, Move> moves;
    private final Map<Move, List<FruitEntry>> fruitsByMove;
    private final List<Move> haki;

    private Catalog(List<FruitEntry> fruits, Map<Item, FruitEntry> byItem,
                    Map<ResourceLocation, Move> moves, Map<Move, List<FruitEntry>> fruitsByMove,
                    List<Move> haki) {
        this.fruits = fruits;
        this.byItem = byItem;
        this.moves = moves;
        this.fruitsByMove = fruitsByMove;
        this.haki = haki;
    }

    /**
     * Fruits of the mineminenomi mod come first, since false sorts before true; then come mod
     * display name and fruit name, both case-insensitive. For example, a base fruit always
     * precedes one from a mod named "Alpha".
     */
    private static final Comparator<FruitEntry> ORDER =
            Comparator.comparing((FruitEntry f) -> !f.modId().equals("mineminenomi"))
                    .thenComparing(f -> f.modName().toLowerCase(java.util.Locale.ROOT))
                    .thenComparing(f -> f.name().getString().toLowerCase(java.util.Locale.ROOT));

    public List<Move> haki() {
        return haki;
    }

    public static Catalog get() {
        return current;
    }

    public List<FruitEntry> fruits() {
        return fruits;
    }

    public FruitEntry fruit(Item item) {
        return byItem.get(item);
    }

    public Collection<Move> moves() {
        return moves.values();
    }

    public Move move(ResourceLocation id) {
        return moves.get(id);
    }

    /**
     * Every fruit that has it, in the page's order - the answer to "where does this come from".
     * Straight off the index.
     */
    public List<FruitEntry> fruitsWith(Move move) {
        // A move that no fruit lists, such as a haki move, gives an empty list, not null.
        return fruitsByMove.getOrDefault(move, List.of());
    }

    /**
     * Reads again, swaps in the result, and logs what was found.
     * The quiet way out of one fruit failing is one fruit's moves being missing, not the page being empty.
     */
    public static Catalog rebuild() {
        Guard.reset();

        Set<AkumaNoMiItem> items = FruitAbilities.allFruits();
        // Shared with read(), so a key met in several fruits yields one Move object, built from
        // the first core seen; insertion order keeps moves() in first-seen order.
        Map<ResourceLocation, Move> moves = new LinkedHashMap<>();
        Map<Move, List<FruitEntry>> byMove = new LinkedHashMap<>();
        List<FruitEntry> fruits = new ArrayList<>();
        Map<Item, FruitEntry> byItem = new IdentityHashMap<>();

        for (AkumaNoMiItem item : items) {
            FruitEntry e = Guard.get("reading fruit " + BuiltInRegistries.ITEM.getKey(item),
                    () -> read(item, moves), null);
            if (e == null) {
                continue; //this one could not be read
            }
            fruits.add(e);
            byItem.put(item, e);
            // Every list counts, hidden and gated moves too, so fruitsWith finds those as well.
            for (List<Move> list : e.allLists()) {
                for (Move m : list) {
                    byMove.computeIfAbsent(m, k -> new ArrayList<>()).add(e);
                }
            }
        }

        // byItem already holds the same entries; each move's fruits are put in the page's order too.
        fruits.sort(ORDER);
        byMove.values().forEach(l -> l.sort(ORDER));

        //the haki pages, from their keys
        List<Move> haki = new ArrayList<>();
        // Haki moves are built here, outside the moves map, so they never count in moves() or in
        // the logged total.
        for (ResourceLocation id : HakiPages.ids()) {
            AbilityCore<?> core = Guard.get("haki ability " + id, () -> AbilityCore.get(id), null);
            if (core != null) {
                haki.add(new Move(id, core));
            }
        }

        Catalog c = new Catalog(List.copyOf(fruits), byItem,
                Collections.unmodifiableMap(moves), Collections.unmodifiableMap(byMove), List.copyOf(haki));
        current = c;

        Guard.LOG.info("found {} devil fruits and {} moves", fruits.size(), moves.size());
        return c;
    }

    /**
     * The moves always listed as awakenings, by registry key.
     */
    private static final Set<ResourceLocation> MMNM_AWAKENING = Set.of(
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "gear_fifth"),
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "gomu_gomu_no_gigant"),
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "gomu_gomu_no_dawn_whip"));

    /**
     * Returns null for an unregistered item, which rebuild() then skips. Each kept move lands in
     * exactly one list, checked in this order: a fixed awakening key or a gated awakening, then
     * gated, then hidden, then shown.
     */
    private static FruitEntry read(AkumaNoMiItem item, Map<ResourceLocation, Move> moves) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) {
            return null;
        }

        List<Move> shown = new ArrayList<>();
        List<Move> awakening = new ArrayList<>();
        List<Move> later = new ArrayList<>();
        List<Move> hidden = new ArrayList<>();

        for (AbilityCore<?> core : FruitAbilities.effective(item)) {
            ResourceLocation key = core.getRegistryKey();
            if (key == null) {
                continue;
            }

            // Fallbacks if a check throws: visible, not gated, and a fruit move, so such a move is
            // still listed.
            boolean visible = Guard.get("visibility of " + key,
                    () -> core.isVisible() && core.isVisibleInTooltips(), true);
            boolean gated = Guard.get("unlock check of " + key, core::hasUnlockCheck, false);
            boolean fruitMove = Guard.get("category of " + key,
                    () -> core.getCategory() == AbilityCategory.DEVIL_FRUITS, true);

            if (!fruitMove) {
                continue; //not a devil fruit move
            }

            Move m = moves.computeIfAbsent(key, k -> new Move(k, core));
            // Besides the three fixed keys, a gated move that AkumaLib marks as an awakening
            // reaches the awakening list.
            if (MMNM_AWAKENING.contains(key) || (Compat.isAwakening(core) && gated)) {
                awakening.add(m);
            } else if (gated) {
                later.add(m); //unlocked later, behind a check
            } else if (!visible) {
                hidden.add(m); //not shown in the game's own lists
            } else {
                shown.add(m);
            }
        }

        //the mod's display name, falling back to its id
        String modId = id.getNamespace();
        // Looks up the mod by the item's namespace; if no container answers, the raw namespace is
        // shown as the name.
        String modName = ModList.get().getModContainerById(modId)
                .map(c -> c.getModInfo().getDisplayName()).orElse(modId);

        //randomized fruits are named by their description rather than the stack's hover name
        boolean randomized = Obtain.randomizedFlag();
        // If naming fails, the item id string becomes the name, so the fruit still gets a label.
        Component name = Guard.get("name of " + id,
                () -> randomized ? item.getDescription() : new ItemStack(item).getHoverName(),
                Component.literal(id.toString()));

        // The hidden moves fill the record's passives component; each list is copied, so the entry
        // cannot change later.
        return new FruitEntry(item, id, modId, modName, name, item.getType(), item.getTier(),
                List.copyOf(shown), List.copyOf(awakening), List.copyOf(later), List.copyOf(hidden));
    }
}
