/*
 * Works out, straight from loot-table JSON, how likely one roll of a table is to produce given
 * items. It gives first-hit chances for every item matching a predicate, and the at-least-one
 * chance plus expected count for a single item. Both walks go through each pool, weigh every entry
 * against the pool's total weight and multiply in condition pass chances. They follow loot_table
 * entries recursively and then fold in the rolls distribution. A visiting set passed down each
 * walk breaks cycles, and anything that can't be modelled exactly adds its table to uncertain. The
 * weight, rolls and condition helpers serve both walks.
 */
package net.jaltelor.data.obtain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Analytic loot-table math: per-entry chance, the {@code rolls} distribution, and how pools combine. Anything that can't be modelled
 * exactly flags the table uncertain.
 */
final class LootMath {

    private final LootTables tables;
    /**
     * Sets whether mineminenomi:randomized_fruits conditions pass (chance 1) or fail (chance 0).
     */
    private final boolean randomizedFruits;
    /**
     * Multiplied by the per-luck bonus in mineminenomi:random_chance_with_luck conditions.
     */
    private final double luck;
    /** Tables whose result can't be computed exactly — so does anything that inherits them. */
    final Set<ResourceLocation> uncertain = new HashSet<>();
    /**
     * Stores first() results, keyed first by predicate and then by table. The outer key uses the
     * predicate's equals/hashCode, which for a lambda is identity, so only a reused predicate
     * instance finds earlier results.
     */
    private final Map<Predicate<ResourceLocation>, Map<ResourceLocation, Map<ResourceLocation, Double>>> firstCache = new HashMap<>();

    LootMath(LootTables tables, boolean randomizedFruits, double luck) {
        this.tables = tables;
        this.randomizedFruits = randomizedFruits;
        this.luck = luck;
    }

    /**
     * The probability, per roll of {@code table}, that each {@link ResourceLocation} matching {@code target} is the first one it yields.
     */
    Map<ResourceLocation, Double> first(ResourceLocation table, Predicate<ResourceLocation> target) {
        return first(table, target, new HashSet<>());
    }

    /**
     * A cached table returns before the cycle check, so it is never walked again for the same
     * predicate. visiting holds the tables on the current recursion path and is emptied of this
     * table after its pools, so sibling branches can still reach it.
     */
    private Map<ResourceLocation, Double> first(ResourceLocation table, Predicate<ResourceLocation> target,
                                                Set<ResourceLocation> visiting) {
        Map<ResourceLocation, Map<ResourceLocation, Double>> cache =
                firstCache.computeIfAbsent(target, k -> new HashMap<>());
        Map<ResourceLocation, Double> cached = cache.get(table);
        if (cached != null) return cached;
        Map<ResourceLocation, Double> out = new LinkedHashMap<>();
        JsonObject json = tables.get(table);
        // A missing table and a table already on the path both give an empty map, so that branch
        // adds nothing.
        if (json == null || !visiting.add(table)) return out;   // cycles broken; skip uncached
        // Award each pool only the chance that no earlier pool already yielded a target:
        // first[item] = Σ_j first_j[item] · ∏_{k<j}(1 − any_k).
        double nothingSoFar = 1.0;
        for (JsonObject pool : pools(json)) {
            Map<ResourceLocation, Double> fromPool = firstFromPool(table, pool, target, visiting);
            double poolAny = 0.0;
            for (Map.Entry<ResourceLocation, Double> e : fromPool.entrySet()) {
                // Example: pool one gives A 0.3, and pool two gives A 0.5 and B 0.2. After pool
                // one nothingSoFar is 0.7, so A = 0.3 + 0.7·0.5 = 0.65 and B = 0.7·0.2 = 0.14.
                out.merge(e.getKey(), nothingSoFar * e.getValue(), Double::sum);
                poolAny += e.getValue();
            }
            // Floored at 0 so a pool whose chances sum past 1 can't make later pools' share
            // negative.
            nothingSoFar *= Math.max(0.0, 1.0 - poolAny);
        }
        visiting.remove(table);
        cache.put(table, out);
        return out;
    }

    /** First-pick distribution for one pool of {@code table}. */
    private Map<ResourceLocation, Double> firstFromPool(ResourceLocation table, JsonObject pool,
                                                        Predicate<ResourceLocation> target, Set<ResourceLocation> visiting) {
        // Single pick: the chance it lands on each target item (by weight, possibly via a sub-table).
        Map<ResourceLocation, Double> perRoll = new LinkedHashMap<>();
        // The denominator counts only entries whose conditions can pass, as totalWeight computes
        // it. An empty or fully gated pool returns no items.
        double total = totalWeight(table, pool);
        if (total <= 0) return perRoll;
        for (JsonObject entry : entries(pool)) {
            // Each entry's share is its weight over that total, scaled below by its own condition
            // chance. Entry types that can't be picked have weight 0 and are skipped.
            double w = weight(entry) / total;
            if (w <= 0) continue;
            double cond = conditions(table, entry.get("conditions"));
            String type = type(entry);
            String name = entryName(entry);
            if ("minecraft:item".equals(type) && name != null) {
                ResourceLocation item = ResourceLocation.tryParse(name);
                if (item != null && target.test(item)) perRoll.merge(item, w * cond, Double::sum);
            } else if ("minecraft:loot_table".equals(type) && name != null) {
                ResourceLocation sub = ResourceLocation.tryParse(name);
                if (sub != null) {
                    for (Map.Entry<ResourceLocation, Double> e : first(sub, target, visiting).entrySet()) {
                        perRoll.merge(e.getKey(), w * cond * e.getValue(), Double::sum);
                    }
                    if (uncertain.contains(sub)) uncertain.add(table);
                }
            }
        }
        // qAny is the chance that one pick lands on any target item; qNone is the chance that it
        // misses them all.
        double qAny = perRoll.values().stream().mapToDouble(Double::doubleValue).sum();
        double qNone = Math.max(0.0, 1.0 - qAny);
        // Over R rolls, a pick counts when every earlier pick missed: E[Σ_{i<R} qNone^i] for R from {@code rolls}.
        double c = conditions(table, pool.get("conditions"));
        double[] rolls = rolls(table, pool.get("rolls"));
        double factor = 0.0;
        for (int r = 0; r < rolls.length; r++) {
            // Zero rolls can never give a first hit, and counts with zero probability add nothing.
            if (rolls[r] == 0 || r == 0) continue;
            // g is Σ_{i<r} qNone^i in closed form, and an item's first-hit chance over r rolls is
            // its per-pick chance times g. When qNone is 1, every per-pick value is 0, so g is set
            // to 0 instead of dividing by zero. Example: qNone 0.5 with a constant 2 rolls gives g
            // = 0.75/0.5 = 1.5, so an item at 0.5 per pick gets 0.75.
            double g = qNone >= 1.0 ? 0.0 : (1.0 - Math.pow(qNone, r)) / (1.0 - qNone);
            factor += rolls[r] * g;
        }
        Map<ResourceLocation, Double> out = new LinkedHashMap<>();
        // The pool's own condition chance c gates the whole pool, so it scales every item alike.
        for (Map.Entry<ResourceLocation, Double> e : perRoll.entrySet()) out.put(e.getKey(), c * e.getValue() * factor);
        return out;
    }

    /**
     * For one roll of {@code table}: the probability it yields {@code item} at least once, and the expected number of copies it yields.
     * Sub-tables in the path are followed recursively.
     *
     * @return {@code [chance, expectedCount]}
     */
    double[] atLeastOne(ResourceLocation table, ResourceLocation item) {
        return atLeastOne(table, item, new HashSet<>());
    }

    /**
     * Nothing here is cached, so every call walks each sub-table again.
     */
    private double[] atLeastOne(ResourceLocation table, ResourceLocation item, Set<ResourceLocation> visiting) {
        JsonObject json = tables.get(table);
        if (json == null || !visiting.add(table)) return new double[]{0.0, 0.0};   // missing or cyclic ⇒ unreachable
        double none = 1.0, expected = 0.0;
        for (JsonObject pool : pools(json)) {
            double total = totalWeight(table, pool);
            // A pool with no pickable weight leaves both none and expected unchanged.
            if (total <= 0) continue;
            // Per pick: the chance it lands on the item and the expected copies it yields.
            double pRoll = 0.0, eRoll = 0.0;
            for (JsonObject entry : entries(pool)) {
                double w = weight(entry) / total;
                double cond = conditions(table, entry.get("conditions"));
                String type = type(entry);
                String name = entryName(entry);
                if ("minecraft:item".equals(type) && name != null && item.equals(ResourceLocation.tryParse(name))) {
                    pRoll += w * cond;
                    // Expected copies are the pick chance times the mean of the entry's set_count.
                    eRoll += w * cond * averageCount(table, entry);
                } else if ("minecraft:loot_table".equals(type) && name != null) {
                    ResourceLocation sub = ResourceLocation.tryParse(name);
                    if (sub != null) {
                        // A sub-table adds its own at-least-one chance and expected count, each
                        // weighted by the share of picks that reach it.
                        double[] s = atLeastOne(sub, item, visiting);
                        pRoll += w * cond * s[0];
                        eRoll += w * cond * s[1];
                        if (uncertain.contains(sub)) uncertain.add(table);
                    }
                }
            }
            // A pool that can't yield the item changes neither result, so its rolls are not read.
            if (pRoll <= 0) continue;
            double c = conditions(table, pool.get("conditions"));
            double[] rolls = rolls(table, pool.get("rolls"));
            double poolNone = 0.0, meanRolls = 0.0;
            for (int r = 0; r < rolls.length; r++) {
                // poolNone is E[(1 − pRoll)^R], the chance that all R picks miss, and rolls[0]
                // counts in full because zero rolls always miss. Example: pRoll 0.25 with uniform
                // rolls 1–2 gives 0.5·0.75 + 0.5·0.5625 = 0.65625, and meanRolls 1.5.
                poolNone += rolls[r] * Math.pow(1.0 - pRoll, r);
                meanRolls += rolls[r] * r;
            }
            // Pools are taken as independent, so the table misses only if every pool misses, and a
            // gated pool with chance c misses outright otherwise. Expected copies add across pools
            // as c·E[R]·eRoll.
            none *= 1.0 - c * (1.0 - poolNone);
            expected += c * meanRolls * eRoll;
        }
        visiting.remove(table);
        return new double[]{1.0 - none, expected};
    }

    // ---- JSON helpers shared with callers -----------------------------------------------------------------------------------------

    static Iterable<JsonObject> pools(JsonObject table) { return objects(table.get("pools")); }

    static Iterable<JsonObject> entries(JsonObject pool) { return objects(pool.get("entries")); }

    /**
     * Returns a new list holding only the object elements. A missing or non-array field gives an
     * empty list, so callers need no null checks.
     */
    private static Iterable<JsonObject> objects(JsonElement arr) {
        List<JsonObject> out = new ArrayList<>();
        if (arr instanceof JsonArray array) {
            for (JsonElement e : array) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String type(JsonObject entry) {
        String t = LootTables.str(entry, "type");
        // Adds a namespace, so a bare type such as item compares equal to minecraft:item.
        return t == null ? null : ns(t);
    }

    private static String ns(String id) {
        return id.contains(":") ? id : "minecraft:" + id;
    }

    static double weight(JsonObject entry) {
        String t = type(entry);
        // Only entry types that take up a pick get weight. Composite types such as group,
        // alternatives and sequence score 0 and stay out of totals. A weight is floored to a whole
        // number and clamped at 0, and defaults to 1 when absent; e.g. 2.7 becomes 2.
        if (t == null || !(t.equals("minecraft:item") || t.equals("minecraft:empty") || t.equals("minecraft:loot_table")
                || t.equals("minecraft:tag") || t.equals("minecraft:dynamic"))) return 0.0;
        JsonElement w = entry.get("weight");
        return w != null && w.isJsonPrimitive() ? Math.max(0, Math.floor(w.getAsDouble())) : 1.0;
    }

    /**
     * Besides summing weights, it marks the table uncertain when a pool holds composite entries,
     * expanded tags, inline loot_table values, or entries whose gates pass only sometimes.
     */
    private double totalWeight(ResourceLocation table, JsonObject pool) {
        double total = 0;
        for (JsonObject e : entries(pool)) {
            String t = type(e);
            JsonElement expand = e.get("expand");
            boolean expandTag = "minecraft:tag".equals(t) && expand != null && expand.isJsonPrimitive() && expand.getAsBoolean();
            if ("minecraft:group".equals(t) || "minecraft:alternatives".equals(t) || "minecraft:sequence".equals(t) || expandTag)
                uncertain.add(table);
            if ("minecraft:loot_table".equals(t) && e.get("value") instanceof JsonObject) uncertain.add(table);
            double pass = conditions(table, e.get("conditions"));
            if (pass <= 0) continue;             // excluded by an unmet gate — doesn't compete for a pick
            if (pass < 1) uncertain.add(table);   // uncertain but could fire — still competes
            total += weight(e);
        }
        return total;
    }

    /** Expected copies an entry yields from its first {@code set_count}; 1 when it doesn't set a count. */
    private double averageCount(ResourceLocation table, JsonObject entry) {
        // Only the first set_count function counts, matched by suffix so any namespace fits. The
        // mean is Σ i·d[i]; rolls() reads a count that can't be resolved as one copy and flags the
        // table uncertain.
        for (JsonObject f : objects(entry.get("functions"))) {
            String fn = LootTables.str(f, "function");
            if (fn != null && fn.endsWith("set_count")) {
                double[] d = rolls(table, f.get("count"));
                double mean = 0;
                for (int i = 0; i < d.length; i++) mean += d[i] * i;
                return mean;
            }
        }
        return 1.0;
    }

    /**
     * Multiplies the pass chances of all conditions in the list, taking them as independent; an
     * empty or absent list gives 1. Example: random_chance 0.5 next to a failing randomized_fruits
     * gives 0.
     */
    private double conditions(ResourceLocation table, JsonElement list) {
        double p = 1.0;
        for (JsonObject c : objects(list)) {
            String id = LootTables.str(c, "condition");
            if (id == null) continue;
            switch (ns(id)) {
                case "minecraft:random_chance", "minecraft:random_chance_with_looting" -> {
                    JsonElement chance = c.get("chance");
                    if (chance != null && chance.isJsonPrimitive()) p *= clamp(chance.getAsDouble());
                    else if (chance != null) uncertain.add(table); // chance came from a provider — can't resolve
                }
                case "minecraft:random_chance_with_enchanted_bonus" -> {
                    JsonElement chance = c.get("unenchanted_chance");
                    if (chance != null && chance.isJsonPrimitive()) p *= clamp(chance.getAsDouble());
                    else uncertain.add(table); // no plain chance to read — can't resolve
                }
                case "mineminenomi:random_chance_with_luck" -> {
                    JsonElement chance = c.get("chance");
                    JsonElement bonus = c.has("perLuckBonus") ? c.get("perLuckBonus") : c.get("luckBonus");
                    double base = chance != null && chance.isJsonPrimitive() ? chance.getAsDouble() : 1.0;
                    // A missing chance reads as 1 and a missing bonus as 0, and perLuckBonus wins
                    // over luckBonus. Example: chance 0.1, per-luck bonus 0.05 and luck 2 give 0.1
                    // + 2·0.05 = 0.2.
                    double per = bonus != null && bonus.isJsonPrimitive() ? bonus.getAsDouble() : 0.0;
                    // The chance grows by the per-luck bonus for each point of luck.
                    p *= clamp(base + luck * per);
                }
                case "mineminenomi:randomized_fruits" -> p *= randomizedFruits ? 1.0 : 0.0;
                case "minecraft:killed_by_player" -> { /* treated as passing */ }
                default -> uncertain.add(table);     // condition we don't model — flag rather than guess
            }
        }
        return p;
    }

    /** {@code rolls} (or a {@code count}) as a distribution over {@code 0..max}; an unresolvable value gives one fixed roll and flags the result uncertain. */
    private double[] rolls(ResourceLocation table, JsonElement e) {
        double[] d = distribution(e);
        if (d.length == 0) { uncertain.add(table); return new double[]{0, 1}; } // unresolvable ⇒ deterministic 1, flagged
        return d;
    }

    /**
     * A {@code rolls}/{@code count} value as a probability distribution indexed {@code 0..max}. Models numbers, {@code uniform}, {@code binomial}
     * and {@code constant}; returns empty for anything else, which can't be resolved statically.
     */
    static double[] distribution(JsonElement e) {
        // An absent value means exactly one roll or copy, the array [0, 1]; index r always holds
        // P(R = r).
        if (e == null) return new double[]{0, 1};
        // A bare number is rounded to the nearest whole count.
        if (e.isJsonPrimitive()) return point((int) Math.round(e.getAsDouble()));
        if (!e.isJsonObject()) return new double[0];
        JsonObject o = e.getAsJsonObject();
        String t = LootTables.str(o, "type");
        // An object with min and max but no type is read as uniform.
        if (t == null && o.has("min") && o.has("max")) t = "minecraft:uniform";
        if (t == null) return new double[0];
        t = ns(t);
        try {
            return switch (t) {
                case "minecraft:constant" -> point((int) Math.round(o.get("value").getAsDouble()));
                case "minecraft:uniform" -> {
                    // Both ends are floored, and each whole count in min..max gets an equal share;
                    // e.g. min 1, max 3 gives [0, ⅓, ⅓, ⅓].
                    int min = (int) Math.floor(o.get("min").getAsDouble());
                    int max = (int) Math.floor(o.get("max").getAsDouble());
                    if (max < min || min < 0) yield new double[0];
                    double[] d = new double[max + 1];
                    for (int i = min; i <= max; i++) d[i] = 1.0 / (max - min + 1);
                    yield d;
                }
                case "minecraft:binomial" -> {
                    int n = (int) Math.round(o.get("n").getAsDouble());
                    double p = o.get("p").getAsDouble();
                    double[] d = new double[n + 1];
                    // Binomial mass C(n,k)·p^k·(1−p)^(n−k); e.g. n 2, p 0.5 gives [0.25, 0.5,
                    // 0.25].
                    for (int k = 0; k <= n; k++) d[k] = choose(n, k) * Math.pow(p, k) * Math.pow(1 - p, n - k);
                    yield d;
                }
                default -> new double[0]; // provider-driven or unknown — can't compute statically
            };
        } catch (RuntimeException ex) {
            // A missing or non-numeric field, or an array size that can't be made, ends here and
            // counts as unresolvable.
            return new double[0];
        }
    }

    private static double[] point(int n) {
        // A negative count returns empty, like any other failure; otherwise all of the mass sits
        // at index n.
        if (n < 0) return new double[0];
        double[] d = new double[n + 1];
        d[n] = 1.0;
        return d;
    }

    private static double choose(int n, int k) {
        double r = 1;
        // Builds the binomial coefficient by multiplication in double; e.g. n 4, k 2 gives 3·1/1 =
        // 3, then 3·4/2 = 6.
        for (int i = 1; i <= k; i++) r = r * (n - k + i) / i;
        return r;
    }

    private static double clamp(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    static String entryName(JsonObject entry) {
        String name = LootTables.str(entry, "name");
        // Falls back to the value field when name is absent.
        return name != null ? name : LootTables.str(entry, "value");
    }
}
