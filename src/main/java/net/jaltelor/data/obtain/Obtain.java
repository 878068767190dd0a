/*
 * Builds a snapshot of how devil fruits can be obtained from fruit box items. For each box it
 * reads the box's loot table, works out first-roll fruit odds after AkumaLib injection or mixing
 * and loot modifier replacements, and finds the other tables that drop the box, then indexes the
 * boxes by fruit. rebuild() is the only producer: it resets the shared volatile snapshot to an
 * empty one, computes a new one and publishes it, and get() returns whichever is current. Most
 * steps go through Guard.get with a fallback value (null, 0, OFF, zero odds), and a box whose
 * result is the null fallback is left out.
 */
package net.jaltelor.data.obtain;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.jaltelor.compat.Compat;
import net.jaltelor.util.Guard;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.apache.commons.lang3.tuple.Pair;

import xyz.pixelatedw.mineminenomi.config.AbilitiesConfig;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.handlers.world.RandomizedFruitsHandler;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiBoxItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

public final class Obtain {

    /**
     * OFF and ALWAYS give one pass with a New World factor of 0.0 or 1.0; AFTER_DRAGON keeps the
     * 0.0 pass as the main odds and adds a second pass with 1.0.
     */
    public enum NewWorld { OFF, ALWAYS, AFTER_DRAGON }

    /**
     * atLeastOne and expected are the two values LootMath.atLeastOne returns for one opening;
     * injectedIntoVanilla is set for mineminenomi tables whose path starts with vanilla/.
     */
    public record ChestSource(ResourceLocation table, boolean injectedIntoVanilla, double atLeastOne, double expected) {}

    /** A way to get an item outside loot tables. {@code what}/{@code arg} describe it. */
    public record OtherSource(String modId, String what, String arg, double chance) {}

    /**
     * The odds values and nothing come from the same first roll, so they add up to 1 unless the
     * total exceeds 1: odds of 0.3 and 0.2 give nothing 0.5. modified is set when AkumaLib
     * injected into or mixed the table, or when a replacement changed the odds.
     */
    public record Box(Item item, ResourceLocation table,
                      Map<Item, Double> odds, // fractions 0..1, sorted most to least likely
                      double nothing,
                      Map<Item, Double> oddsNewWorld, // empty unless New World opens after the dragon; nothing is then NaN
                      double nothingNewWorld,
                      List<ChestSource> foundIn,
                      List<OtherSource> otherSources, // arena prizes and the like
                      boolean uncertain, boolean modified,
                      Set<Item> rare) { // fruits the box gives that its own table does not list
        public boolean findable() {
            // other sources count as findable too
            return !foundIn.isEmpty() || !otherSources.isEmpty();
        }

        public boolean hasNewWorldOdds() {
            return !oddsNewWorld.isEmpty();
        }
    }

    /**
     * perOpening is the fruit's value in box.odds; perOpeningNewWorld is its value in oddsNewWorld
     * (0 when absent there) in AFTER_DRAGON mode, and NaN otherwise.
     */
    public record BoxChance(Box box, double perOpening, double perOpeningNewWorld) {}

    private static final ResourceLocation KEY =
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "key");
    /**
     * Passed to LootMath.first so that only ids registered as AkumaNoMiItem are counted.
     */
    private static final Predicate<ResourceLocation> FRUIT = Obtain::isFruit;

    /**
     * Placeholder that get() returns before the first rebuild and while a rebuild runs; all its
     * collections are immutable.
     */
    private static final Obtain EMPTY = new Obtain(List.of(), Map.of(), 0, false, NewWorld.OFF, List.of());
    /**
     * volatile so that a reader on another thread sees the Obtain assigned by the last write in
     * rebuild.
     */
    private static volatile Obtain current = EMPTY;

    private final List<Box> boxes;
    /**
     * Keys follow the order in which fruits were first met across boxes; each list is sorted once,
     * at the end of rebuild.
     */
    private final Map<Item, List<BoxChance>> byFruit;
    private final double leavesPercent;
    private final boolean mixedBoxes;
    private final NewWorld newWorld;
    private final List<ChestSource> keySources;

    private Obtain(List<Box> boxes, Map<Item, List<BoxChance>> byFruit,
                   double leavesPercent, boolean mixedBoxes, NewWorld newWorld,
                   List<ChestSource> keySources) {
        this.boxes = boxes;
        this.byFruit = byFruit;
        this.leavesPercent = leavesPercent;
        this.mixedBoxes = mixedBoxes;
        this.newWorld = newWorld;
        this.keySources = keySources;
    }

    public static Obtain get() {
        return current;
    }

    public List<Box> boxes() {
        return boxes;
    }

    /** The boxes that can give this fruit: findable ones first, then most likely to least. */
    public List<BoxChance> boxesFor(Item fruit) {
        return byFruit.getOrDefault(fruit, List.of());
    }

    public double leavesPercent() {
        return leavesPercent;
    }

    public boolean mixedBoxes() {
        return mixedBoxes;
    }

    public NewWorld newWorld() {
        return newWorld;
    }

    /** Loot tables outside the fruit boxes that can give the key item. */
    public List<ChestSource> keySources() {
        return keySources;
    }

    /** Whether the table is a fruit box table. */
    public static boolean isMmnmBox(ResourceLocation table) {
        return AkumaLibBoxes.isMmnmBox(table);
    }

    public static boolean randomizedFlag() {
        // True if the client handler reports randomized fruits or the config enables them; false
        // is the fallback.
        return Guard.get("randomized fruits flag", () -> RandomizedFruitsHandler.Client.HAS_RANDOMIZED_FRUIT
                || AbilitiesConfig.RANDOMIZED_FRUITS.get(), false);
    }

    /** Reads everything and rebuilds the current data. */
    public static Obtain rebuild() {
        // Readers get the empty snapshot during the rebuild, and it stays empty if a step outside
        // Guard throws.
        current = EMPTY;

        boolean randomized = randomizedFlag();
        double leaves = Guard.get("leaves chance", AbilitiesConfig.DEVIL_FRUIT_DROP_FROM_LEAVES::get, 0.0);
        NewWorld newWorld = readNewWorld();
        LootTables tables = LootTables.load();

        // box item → its table
        Map<Item, ResourceLocation> boxTables = new LinkedHashMap<>();
        // The whole item registry is scanned, in registry order, which becomes the order of boxes;
        // a box whose table cannot be read is left out entirely.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof AkumaNoMiBoxItem box) {
                ResourceLocation t = tableOf(box);
                if (t != null) boxTables.put(item, t);
            }
        }
        // Used both as the skip set for sources and as the stop set when ownItems walks nested
        // tables.
        Set<ResourceLocation> boxTableIds = new HashSet<>(boxTables.values());

        // AkumaLib's box contents are injected into the tables; with mixed boxes the tables are mixed too.
        Set<ResourceLocation> modified = AkumaLibBoxes.inject(tables);
        boolean mixed = Compat.akumalibMixedBoxes();
        if (mixed) modified.addAll(AkumaLibBoxes.mix(tables,
                Compat.akumalibKeepWeights()));
        LootModifiers.Modifiers glms = LootModifiers.read(boxTableIds);

        // Boxes handed out as arena prizes.
        Map<Item, List<OtherSource>> arena = ArenaPrizes.read();

        // The third argument is the New World factor: 1.0 only for ALWAYS, 0.0 for OFF and
        // AFTER_DRAGON.
        LootMath math = new LootMath(tables, randomized, newWorld == NewWorld.ALWAYS ? 1.0 : 0.0);
        // a second pass with the New World open, for AFTER_DRAGON
        LootMath afterDragon = newWorld == NewWorld.AFTER_DRAGON ? new LootMath(tables, randomized, 1.0) : null;

        List<Box> boxes = new ArrayList<>();
        Map<Item, List<BoxChance>> byFruit = new LinkedHashMap<>();
        for (var e : boxTables.entrySet()) {
            ResourceLocation table = e.getValue();
            // reps is null when no modifier targets this table; odds and rare both accept null.
            List<LootModifiers.Replacement> reps = glms.replacements().get(table);
            Box box = Guard.get("odds of " + table, () -> {
                Odds now = odds(math, table, reps);
                Odds later = afterDragon == null ? null : odds(afterDragon, table, reps);
                // Searched by the box item's own id, so this lists where the box itself drops,
                // skipping box tables.
                List<ChestSource> found = sources(math, tables, boxTableIds,
                        BuiltInRegistries.ITEM.getKey(e.getKey()));

                // Uncertain when a roll could not be read, a modifier was unreadable, a replacement
                // overlaps the fruits already listed, or tables clash.
                boolean uncertain = math.uncertain.contains(table)
                        || glms.unreadable().contains(table)
                        || now.overlap()
                        || tables.clashes().contains(table);
                return new Box(e.getKey(), table,
                        now.odds(), now.nothing(),
                        later == null ? Map.of() : later.odds(),
                        later == null ? Double.NaN : later.nothing(),
                        found,
                        arena.getOrDefault(e.getKey(), List.of()),
                        uncertain,
                        modified.contains(table) || now.replaced(),
                        rare(tables, table, boxTableIds, now.odds(), reps));
            }, null);
            // null is the Guard fallback, so a box that failed is kept out of both boxes and
            // byFruit.
            if (box == null) continue;
            boxes.add(box);

            // Only fruits in the main odds index the box; a fruit that appears only in
            // oddsNewWorld gets no BoxChance.
            for (var fruitOdds : box.odds().entrySet()) {
                double after = afterDragon == null ? Double.NaN
                        : box.oddsNewWorld().getOrDefault(fruitOdds.getKey(), 0.0);
                byFruit.computeIfAbsent(fruitOdds.getKey(), k -> new ArrayList<>())
                        .add(new BoxChance(box, fruitOdds.getValue(), after));
            }
        }

        for (List<BoxChance> l : byFruit.values()) {
            // findable boxes first, always; only then most likely to least
            l.sort(Comparator.comparing((BoxChance c) -> !c.box().findable())
                    .thenComparing(Comparator.comparingDouble(
                            BoxChance::perOpening).reversed()));
        }

        // Key sources only when the key item is registered.
        Item key = BuiltInRegistries.ITEM.get(KEY);
        // The check against AIR covers a registry that returns air for an unknown id.
        List<ChestSource> keySources = key != null && key != Items.AIR
                ? sources(math, tables, boxTableIds, KEY)
                : List.of();

        // boxes is copied as immutable; byFruit and its lists are the mutable ones built above.
        Obtain o = new Obtain(List.copyOf(boxes), byFruit, leaves, mixed, newWorld, keySources);
        current = o;
        Guard.LOG.info("{} fruit boxes, {} fruits obtainable from them", boxes.size(), byFruit.size());
        return o;
    }

    /** Reads the New World mode from the server config; off when disabled or when a start radius is set. */
    private static NewWorld readNewWorld() {
        return Guard.get("New World mode", () -> {
            ServerConfig.NewWorldMode mode = ServerConfig.getNewWorldMode();

            // A positive start radius forces OFF even when a mode is set.
            if (mode == null || mode == ServerConfig.NewWorldMode.DISABLED || ServerConfig.getNewWorldStartRadius() > 0) {
                return NewWorld.OFF;
            }
            // Any enabled mode other than START is treated as AFTER_DRAGON.
            return mode == ServerConfig.NewWorldMode.START ? NewWorld.ALWAYS : NewWorld.AFTER_DRAGON;
        }, NewWorld.OFF);
    }

    /** All this crate's fruits (merged by item) plus the probability of getting none. */
    private record Odds(Map<Item, Double> odds, double nothing, boolean replaced, boolean overlap) {}

    /** First-roll fruit odds of a box table, with the loot modifier replacements applied. */
    private static Odds odds(LootMath math, ResourceLocation table, List<LootModifiers.Replacement> reps) {
        Map<ResourceLocation, Double> first = math.first(table, FRUIT);
        Map<Item, Double> odds = new LinkedHashMap<>();
        // Several loot ids that resolve to one Item are summed: entries of 0.1 and 0.05 for the
        // same fruit give 0.15. Ids that resolve to null are then removed.
        first.forEach((id, p) -> odds.merge(BuiltInRegistries.ITEM.get(id), p, Double::sum));
        odds.remove(null);

        // A replacement that touches fruits already in the table makes the result uncertain.
        boolean overlap = reps != null && reps.stream()
                .anyMatch(r -> r.fruits().stream().anyMatch(odds::containsKey));

        // Apply the loot modifier replacements.
        boolean replaced = LootModifiers.applyReplacements(odds, reps);

        double total = odds.values().stream().mapToDouble(Double::doubleValue).sum();
        // The clamp keeps nothing from going negative when the total exceeds 1: a total of 1.02
        // gives 0, not -0.02.
        return new Odds(sorted(odds), Math.max(0, 1 - total), replaced, overlap);
    }

    private static boolean isFruit(ResourceLocation id) {
        return BuiltInRegistries.ITEM.containsKey(id)
                && BuiltInRegistries.ITEM.get(id) instanceof AkumaNoMiItem;
    }

    private static Map<Item, Double> sorted(Map<Item, Double> odds) {
        Map<Item, Double> out = new LinkedHashMap<>();
        // Sorted by descending chance; the stream is ordered, so ties keep their insertion order.
        odds.entrySet().stream()
                .sorted(Map.Entry.<Item, Double>comparingByValue().reversed())
                .forEach(e -> out.put(e.getKey(), e.getValue()));
        return out;
    }

    /**
     * The fruits this crate can give that are neither items of its own table nor swapped in by a
     * loot modifier.
     */
    private static Set<Item> rare(LootTables tables, ResourceLocation table, Set<ResourceLocation> boxTables,
                                  Map<Item, Double> odds, List<LootModifiers.Replacement> reps) {
        Set<ResourceLocation> own = new HashSet<>();
        // The fresh seen set makes each call a separate walk from the box's own table.
        ownItems(tables, table, table, boxTables, own, new HashSet<>());

        Set<Item> out = new LinkedHashSet<>();
        for (Item fruit : odds.keySet()) {
            boolean swappedIn = reps != null && reps.stream().anyMatch(r -> r.fruits().contains(fruit));
            // Compared by registry id, because own holds loot entry ids rather than Items.
            if (!swappedIn && !own.contains(BuiltInRegistries.ITEM.getKey(fruit))) {
                out.add(fruit);
            }
        }
        return out;
    }

    /** Collects the items a table lists directly or through nested tables, not following other box tables. */
    private static void ownItems(LootTables tables, ResourceLocation table, ResourceLocation box,
                                 Set<ResourceLocation> boxTables, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        JsonObject json = tables.get(table);
        // A table already in seen is skipped, which stops cycles of nested tables from recursing
        // forever.
        if (json == null || !seen.add(table)) return;
        for (JsonObject pool : LootMath.pools(json)) {
            for (JsonObject entry : LootMath.entries(pool)) {
                String name = LootMath.entryName(entry);
                ResourceLocation id = name == null ? null : ResourceLocation.tryParse(name);
                // Entries without a parsable name, or with a weight of zero or less, add nothing.
                if (id == null || LootMath.weight(entry) <= 0) continue;
                String t = LootMath.type(entry);
                // A nested table that is another box is judged by its own items; other tables are expanded.
                if ("minecraft:item".equals(t)) out.add(id);
                else if ("minecraft:loot_table".equals(t) && (id.equals(box) || !boxTables.contains(id)))
                    ownItems(tables, id, box, boxTables, out, seen);
            }
        }
    }

    private static ResourceLocation tableOf(AkumaNoMiBoxItem box) {
        return Guard.get("loot table of " + BuiltInRegistries.ITEM.getKey(box), () -> {
            try {
                // Reads the private tier field as a Pair whose value is either a ResourceKey (its
                // location is used) or a ResourceLocation; reflection errors are rethrown inside
                // Guard.get, whose fallback is null.
                Field f = AkumaNoMiBoxItem.class.getDeclaredField("tier");
                f.setAccessible(true);
                Object table = ((Pair<?, ?>) f.get(box)).getValue();
                return table instanceof ResourceKey<?> key
                        ? key.location()
                        : (ResourceLocation) table;
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }, null);
    }

    /**
     * Every table other than the skipped ones where this item can come out, with the chance of at
     * least one and the expected count, most likely first.
     */
    private static List<ChestSource> sources(LootMath math, LootTables tables,
                                             Set<ResourceLocation> skip, ResourceLocation item) {
        List<ChestSource> out = new ArrayList<>();
        if (item == null) return out;
        for (ResourceLocation table : tables.all().keySet()) {
            // fruit box tables are not counted as sources
            if (skip.contains(table)) continue;

            // r[0] is the chance of at least one and r[1] is the expected count; the zero fallback
            // makes the threshold below drop the table.
            double[] r = Guard.get("odds in " + table, () -> math.atLeastOne(table, item), new double[]{0, 0});
            // Chances at or below 1e-6 are treated as not a source.
            if (r[0] > 1e-6) {
                boolean injected = table.getNamespace().equals("mineminenomi")
                        && table.getPath().startsWith("vanilla/");
                out.add(new ChestSource(table, injected, r[0], r[1]));
            }
        }
        out.sort(Comparator.comparingDouble(ChestSource::atLeastOne).reversed());
        return out;
    }
}
