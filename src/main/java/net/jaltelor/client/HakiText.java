/*
 * Turns a HakiRules report for an ability into tooltip lines that explain how haki changes its
 * damage. section picks one of three layouts: a short reason when the move can't deal damage, a
 * "no effect" notice when no haki kind changes anything, or a full breakdown. The breakdown lists
 * deliveries, per haki outcome rows and extra notes. Within a delivery, rows are grouped by shared
 * outcome and sorted best first, with colours marking good, bad and uncertain results.
 */
package net.jaltelor.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jaltelor.data.HakiRules;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;

/**
 * Rules text derived from {@link HakiRules}.
 */
public final class HakiText {

    /** Colour of the body text. */
    private static final ChatFormatting TEXT = ChatFormatting.WHITE;

    /** Colour of outcomes that do not happen. */
    private static final ChatFormatting BAD = ChatFormatting.DARK_RED;

    private HakiText() {
    }

    public static HakiRules.Report report(AbilityCore<?> core) {
        // The report is computed fresh on each call, from the core and the ability instance that
        // MoveText provides.
        return HakiRules.of(core, MoveText.instance(core));
    }

    public static List<Component> section(AbilityCore<?> core) {
        return section(report(core));
    }

    public static List<Component> section(HakiRules.Report r) {
        List<Component> out = new ArrayList<>();

        // A non-damaging move with a known reason gets a heading plus one reason line and nothing
        // else.
        if (!r.damaging() && r.reason() != HakiRules.Reason.NONE) {
            out.add(heading(r.nature()));
            out.add(line(r.reason() == HakiRules.Reason.ONLY_EXPLODES
                    ? "jedf.haki.only_explodes" : "jedf.haki.no_hit"));
            return out;
        }

        // This branch is also reached by a non-damaging move whose reason is NONE; the blast
        // bypass and dodge notes are added only when the move does deal damage.
        if (!r.damaging() || noEffect(r)) {
            out.add(Component.translatable("jedf.haki.no_effect").withStyle(ChatFormatting.GOLD));
            if (r.damaging()) {
                if (r.blastBypass()) out.add(aqua("jedf.haki.blast_bypass"));
                dodge(r, out);
            }
            return out;
        }

        out.add(heading(r.nature()));
        if (r.deliveryGuessed()) out.add(line("jedf.haki.guess"));
        if (r.handGuessed()) out.add(line("jedf.haki.hand_guess"));

        if (r.plainPunch()) out.add(line("jedf.haki.plain_punch"));

        // A single direct delivery needs no delivery line.
        boolean several = r.sections().size() > 1;
        for (HakiRules.Section s : r.sections()) {
            // A single DIRECT section gets no delivery line; with two or more sections every one
            // gets a line, DIRECT included.
            if (several || s.delivery() != HakiRules.Delivery.DIRECT) {
                out.add(line("jedf.haki.delivery." + s.delivery().name().toLowerCase(Locale.ROOT)));
            }
            rows(s, out);
        }

        Component pierce = pierce(r);
        if (pierce != null) out.add(pierce);
        // A shockwave replaces the logia bypass line and also suppresses the separate blast bypass
        // line below.
        if (r.shockwave()) {
            out.add(aqua("jedf.haki.shockwave"));
        } else if (r.bypassesLogia()) {
            out.add(aqua("jedf.haki.bypass"));
        }
        if (r.blastBypass() && !r.shockwave()) out.add(aqua("jedf.haki.blast_bypass"));
        if (r.explosion()) out.add(line("jedf.haki.explosion"));

        dodge(r, out);
        return out;
    }

    /** The haki type line, for moves that probably deal damage; null otherwise. */
    public static Component summary(AbilityCore<?> core) {
        // Null for a move that HakiRules doesn't judge probably damaging, so callers must expect
        // no line.
        if (!HakiRules.probablyDamaging(core, MoveText.instance(core))) return null;
        return typeLine(HakiRules.nature(core));
    }

    /** The haki type line regardless of damage; null for an unknown nature. */
    public static Component typeOnly(AbilityCore<?> core) {
        SourceHakiNature n = HakiRules.nature(core);
        return n == SourceHakiNature.UNKNOWN ? null : typeLine(n);
    }

    private static Component typeLine(SourceHakiNature n) {
        // The type name is white inside an otherwise gray summary line.
        return Component.translatable("jedf.haki.summary",
                Component.translatable("jedf.haki.type." + n.name().toLowerCase(Locale.ROOT))
                        .withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.GRAY);
    }

    private static Component heading(SourceHakiNature n) {
        return Component.translatable("jedf.haki.heading." + n.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.GOLD);
    }

    private static boolean noEffect(HakiRules.Report r) {
        for (HakiRules.Section s : r.sections()) {
            for (HakiRules.Row row : s.rows()) {
                // Any armour piercing row, or any row with a bonus or logia effect, means haki
                // does something; with no sections at all the result is true.
                if (row.armorPierce() || !new Outcome(row.bonus(), row.logia()).nothing()) return false;
            }
        }
        return true;
    }

    /**
     * The rows of one delivery, grouped by outcome, best outcome first.
     */
    private static void rows(HakiRules.Section s, List<Component> out) {
        Map<Outcome, List<HakiRules.Haki>> groups = new LinkedHashMap<>();
        for (HakiRules.Row row : s.rows()) {
            // Outcome is a record, so rows with equal bonus and logia share one key, and the
            // LinkedHashMap keeps the groups in first-seen order.
            groups.computeIfAbsent(new Outcome(row.bonus(), row.logia()), k -> new ArrayList<>()).add(row.haki());
        }
        // The stream sort is stable, so groups with equal rank stay in first-seen order.
        groups.entrySet().stream().sorted(Comparator.comparingInt(e -> e.getKey().rank()))
                .forEach(e -> out.add(row(e.getKey(), e.getValue())));
    }

    /** The outcome a group of haki kinds share. */
    private record Outcome(HakiRules.Bonus bonus, HakiRules.Logia logia) {

        boolean nothing() {
            return bonus == HakiRules.Bonus.NO && logia == HakiRules.Logia.NO;
        }

        /**
         * Sort key: lower ranks come first, and an outcome with no effect at all
         * goes last.
         */
        int rank() {
            if (nothing()) return Integer.MAX_VALUE;
            // YES scores 0, NO scores 2 and any other value 1. The sum weighs both parts, and
            // adding b breaks ties in favour of the better bonus: YES bonus with NO logia gives
            // (0+2)*3+0 = 6, NO bonus with YES logia gives (2+0)*3+2 = 8, and two middle values
            // give 7.
            int b = bonus == HakiRules.Bonus.YES ? 0 : bonus == HakiRules.Bonus.NO ? 2 : 1;
            int l = logia == HakiRules.Logia.YES ? 0 : logia == HakiRules.Logia.NO ? 2 : 1;
            return (b + l) * 3 + b;
        }
    }

    private static Component row(Outcome o, List<HakiRules.Haki> hakis) {
        // Indented by a leading space.
        MutableComponent line = Component.literal(" ").withStyle(TEXT);
        line.append(names(hakis)).append(": ");
        if (o.nothing()) {
            line.append(Component.translatable("jedf.haki.nothing").withStyle(BAD));
            return line;
        }
        line.append(Component.translatable("jedf.haki.bonus." + o.bonus().name().toLowerCase(Locale.ROOT))
                .withStyle(color(o.bonus())));
        line.append(", ");
        line.append(Component.translatable("jedf.haki.logia." + o.logia().name().toLowerCase(Locale.ROOT))
                .withStyle(color(o.logia())));
        return line;
    }

    /**
     * A group holding every kind of haki reads as "any"; otherwise the kinds
     * are listed.
     */
    private static Component names(List<HakiRules.Haki> hakis) {
        // Compares counts, so the "any" wording relies on each haki kind appearing at most once in
        // a group.
        if (hakis.size() == HakiRules.Haki.values().length) return Component.translatable("jedf.haki.any");
        List<Component> names = new ArrayList<>();
        for (HakiRules.Haki h : hakis) {
            names.add(Component.translatable("jedf.haki.name." + h.name().toLowerCase(Locale.ROOT)));
        }
        return list(names);
    }

    /** Joined with the locale's list separators. */
    public static Component list(List<Component> items) {
        // Needs at least one item. Three items A, B, C give and(comma(A, B), C); two items give
        // and(A, B).
        if (items.size() == 1) return items.get(0);
        Component head = items.get(0);
        for (int i = 1; i < items.size() - 1; i++) {
            head = Component.translatable("jedf.list.comma", head, items.get(i));
        }
        return Component.translatable("jedf.list.and", head, items.get(items.size() - 1));
    }

    private static Component pierce(HakiRules.Report r) {
        boolean punch = false;
        boolean other = false;
        for (HakiRules.Section s : r.sections()) {
            for (HakiRules.Row row : s.rows()) {
                if (!row.armorPierce()) continue;
                if (s.delivery() == HakiRules.Delivery.PUNCH) {
                    punch = true;
                } else {
                    other = true;
                }
            }
        }
        if (!punch && !other) return null;

        final String how;
        // Armour pierce on a PUNCH delivery reads as "any", on other deliveries as "unarmed", and
        // on both as "mixed".
        if (punch && other) how = "mixed";
        else if (punch) how = "any";
        else how = "unarmed";
        return Component.translatable("jedf.haki.pierce",
                Component.translatable("jedf.haki.pierce_" + how).withStyle(ChatFormatting.GREEN))
                .withStyle(TEXT);
    }

    private static void dodge(HakiRules.Report r, List<Component> out) {
        switch (r.dodge()) {
            case YES -> out.add(line(r.blastUndodgeable()
                    ? "jedf.haki.dodge_not_blast" : "jedf.haki.dodge"));
            case ONLY_THE_PUNCH -> out.add(line("jedf.haki.dodge_punch"));
            // Other dodge values add no line.
            default -> { }
        }
    }

    private static Component line(String key) {
        return Component.translatable(key).withStyle(TEXT);
    }

    private static Component aqua(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.AQUA);
    }

    private static ChatFormatting color(HakiRules.Bonus b) {
        // YES is green, NO dark red and every other value yellow; the Logia overload below uses
        // the same scheme.
        return switch (b) {
            case YES -> ChatFormatting.GREEN;
            case NO -> BAD;
            default -> ChatFormatting.YELLOW;
        };
    }

    private static ChatFormatting color(HakiRules.Logia l) {
        return switch (l) {
            case YES -> ChatFormatting.GREEN;
            case NO -> BAD;
            default -> ChatFormatting.YELLOW;
        };
    }
}
