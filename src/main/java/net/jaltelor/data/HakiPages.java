/*
 * Builds the Haki pages and the player figures shown beside them. build() needs the catalog and
 * the haki moves from Catalog.rebuild(). It waits for HakiWarmup and reads a HakiRules report for
 * each distinct fruit move. Then, for each haki move with a known kind, it collects the damaging
 * moves that kind always boosts and counts those boosted only conditionally. The remaining methods
 * read the local player's doriki, haki experience and unlocked abilities, returning null when
 * there is no player.
 */
package net.jaltelor.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jaltelor.client.MoveText;
import net.jaltelor.jei.ingredient.Move;
import net.jaltelor.util.Guard;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.enums.HakiType;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.data.entity.AbilityData;
import xyz.pixelatedw.mineminenomi.data.entity.EntityStatsData;
import xyz.pixelatedw.mineminenomi.data.entity.HakiData;

/**
 * The Haki tabs. One page per haki move with a known kind, listing the fruit moves that kind powers.
 *
 * <p>Read out of {@link MoveText} through {@link HakiRules}, so it agrees with the moves' own
 * descriptions.</p>
 */
public final class HakiPages {
    private HakiPages() {
    }

    /** One page's worth, already read. */
    public record Page(Move haki, HakiRules.Haki kind, List<Move> powered, int conditional) {
    }

    /** Every haki move that has a page, in the order of {@link #KINDS}. */
    public static List<ResourceLocation> ids() {
        // Every id is in the mineminenomi namespace, built from the KINDS paths, so build() finds
        // a kind for each of them.
        return KINDS.keySet().stream()
                .map(p -> ResourceLocation.fromNamespaceAndPath("mineminenomi", p))
                .toList();
    }

    /** The pages: for each haki move, the fruit moves it powers and a count of those it powers only conditionally. */
    public static List<Page> build(Catalog catalog, List<Move> hakiMoves) {
        //each move's report is read once, however many fruits share it
        long started = System.nanoTime();
        // The wait is timed separately, so the debug line can tell it apart from the reading.
        Guard.run("waiting for the haki warm-up", HakiWarmup::await);
        long waited = System.nanoTime() - started;

        Map<Move, HakiRules.Report> reports = new HashMap<>();
        List<Move> all = new ArrayList<>();
        for (FruitEntry f : catalog.fruits()) {
            for (List<Move> list : f.allLists()) {
                for (Move m : list) {
                    // Uses containsKey rather than get because a failed report is stored as null;
                    // this way a failure is not retried for the next fruit sharing the move.
                    if (!reports.containsKey(m)) {
                        reports.put(m, Guard.get("haki report of " + m.id(),
                                () -> HakiRules.of(m.core(), MoveText.instance(m.core())),
                                null));
                        // all keeps first-seen order, so each page lists its moves in the
                        // catalog's fruit order.
                        all.add(m);
                    }
                }
            }
        }

        List<Page> out = new ArrayList<>();
        for (Move haki : hakiMoves) {
            // A haki move from another namespace, or with a path missing from KINDS, gets no page.
            HakiRules.Haki kind = haki.id().getNamespace().equals("mineminenomi") ? KINDS.get(haki.id().getPath()) : null;
            if (kind == null) {
                continue; //no page for this one
            }

            List<Move> powered = new ArrayList<>();
            int conditional = 0;
            for (Move m : all) {
                // The two checks exclude each other, so a move is either listed or counted, never
                // both.
                if (powers(reports.get(m), kind)) {
                    powered.add(m);
                } else if (powersConditionally(reports.get(m), kind)) {
                    conditional++;
                }
            }
            out.add(new Page(haki, kind, List.copyOf(powered), conditional));
        }

        Guard.LOG.debug("haki pages: read {} moves in {} ms ({} ms of it waiting for the warm-up)",
                all.size(), (System.nanoTime() - started) / 1_000_000L, waited / 1_000_000L);
        return out;
    }

    /**
     * The kind of haki each haki move stands for, by ability path.
     * One page each, in this order.
     */
    private static final Map<String, HakiRules.Haki> KINDS;
    static {
        // Insertion order fixes the page order; two paths share HARDENING and two share EMISSION,
        // so those pages show the same moves.
        Map<String, HakiRules.Haki> kinds = new LinkedHashMap<>();
        kinds.put("busoshoku_haki_hardening", HakiRules.Haki.HARDENING);
        kinds.put("busoshoku_haki_full_body_hardening", HakiRules.Haki.HARDENING);
        kinds.put("busoshoku_haki_imbuing", HakiRules.Haki.IMBUING);
        kinds.put("busoshoku_haki_emission", HakiRules.Haki.EMISSION);
        kinds.put("busoshoku_haki_internal_destruction", HakiRules.Haki.EMISSION);
        kinds.put("haoshoku_haki_infusion", HakiRules.Haki.INFUSION);
        KINDS = Collections.unmodifiableMap(kinds);
    }

    /** Whether a damaging move always gets a bonus from this kind. */
    static boolean powers(HakiRules.Report r, HakiRules.Haki kind) {
        return hasBonus(r, kind, true);
    }

    /** Whether a damaging move gets a bonus from this kind only conditionally. */
    private static boolean powersConditionally(HakiRules.Report r, HakiRules.Haki kind) {
        return hasBonus(r, kind, false);
    }

    /**
     * A null or non-damaging report has no bonus. A row matches when its kind agrees and its bonus
     * is not NO; always=true then asks for YES, and always=false asks for any other bonus.
     */
    private static boolean hasBonus(HakiRules.Report r, HakiRules.Haki kind, boolean always) {
        if (r == null || !r.damaging()) {
            return false;
        }

        for (HakiRules.Section s : r.sections()) {
            for (HakiRules.Row row : s.rows()) {
                if (row.haki() == kind && row.bonus() != HakiRules.Bonus.NO
                        && (row.bonus() == HakiRules.Bonus.YES) == always) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * What this haki does for the player, given their doriki and busoshoku experience as shares of the
     * server's limits: a pair of numbers per kind, or null with no player.
     */
    public static double[] yourBonus(HakiRules.Haki kind) {
        You you = you();
        if (you == null) {
            return null;
        }

        // Fallbacks if the config cannot be read: 10000 doriki and 100 haki experience.
        double dLimit = Guard.get("doriki limit", () -> (double) ServerConfig.getDorikiLimit(), 10_000.0);
        double hLimit = Guard.get("haki limit", () -> (double) ServerConfig.getHakiExpLimit(), 100.0);
        // Each share is clamped to 0..1, and a non-positive limit gives 0. For example, doriki
        // 5000 of 10000 and busoshoku 50 of 100 make d = b = 0.5, so hardening gives 14 × (0.1 +
        // 0.4) = 7.0 and emission gives 18 × 0.5 = 9.0.
        double d = dLimit <= 0 ? 0.0 : Math.min(1.0, you.doriki() / dLimit);
        double b = hLimit <= 0 ? 0.0 : Math.min(1.0, you.busoshoku() / hLimit);

        return switch (kind) {
            // The first number is fixed per kind; the second grows with training and is weighted
            // mostly towards busoshoku.
            case HARDENING, IMBUING -> new double[] {0.0, 14.0 * (0.2 * d + 0.8 * b)};
            case EMISSION -> new double[] {0.8, 18.0 * (0.2 * d + 0.8 * b)};
            case INFUSION -> new double[] {2.0, 20.0 * (0.1 * d + 0.9 * b)};
        };
    }

    /** The haki experience infusion is taken to need: 85% of the limit for every haki type but one. */
    public static double infusionNeeds() {
        int limit = Guard.get("haki limit", ServerConfig::getHakiExpLimit, 100);
        // An int times an int times a float, so the product is a float widened to double; for
        // example, a limit of 100 with three haki types gives 100 × 2 × 0.85, about 170.
        return limit * (HakiType.values().length - 1) * 0.85f;
    }

    /** What the player has trained - read from EntityStatsData and HakiData. */
    public record You(double doriki, double busoshoku, double total) {
    }

    /**
     * What the player has trained, or null with no player.
     */
    public static You you() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }
        // Missing stats data reads as 0, and total falls back to the busoshoku value if its own
        // read fails.
        double doriki = Guard.get("doriki", () -> EntityStatsData.get(player).map(EntityStatsData::getDoriki).orElse(0.0), 0.0);
        double buso = Guard.get("haki exp", () -> (double) HakiData.get(player).map(HakiData::getBusoshokuHakiExp).orElse(0f), 0.0);
        double total = Guard.get("total haki exp", () -> (double) HakiData.get(player).map(HakiData::getTotalHakiExp).orElse(0f), buso);
        return new You(doriki, buso, total);
    }

    /**
     * Whether the player has unlocked this haki move, or null with no player or no ability data.
     */
    public static Boolean has(Move haki) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }
        // Null, not false, when the player has no ability data or the check fails, so callers can
        // tell unknown apart from locked.
        return Guard.get("unlocked " + haki.id(),
                () -> AbilityData.get(player).map(a -> a.hasUnlockedAbility(haki.core())).orElse(null),
                null);
    }
}
