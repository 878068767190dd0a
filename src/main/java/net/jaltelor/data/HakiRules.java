/*
 * Sorts a move's hits into deliveries (punch, direct, projectile, summon, explosion) using its
 * components and what HitScan finds. For each damaging delivery it builds one row per kind of
 * haki, saying whether that haki adds damage, reaches a logia user and pierces armor. The ability
 * core's source types, element and haki nature refine those rows, the dodge verdict and the
 * logia-bypass flags, and everything ends up in one Report. Most reads from the ability library
 * go through Guard with a fallback, so a failing getter yields UNKNOWN, NONE, false, null or an
 * empty set instead of throwing.
 */
package net.jaltelor.data;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.jaltelor.util.Guard;
import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.PunchAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceType;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

/**
 * Works out how each kind of haki interacts with the hits of a move, from
 * the move's source types, its haki nature, its components and what
 * {@link HitScan} finds in its code.
 */
public final class HakiRules {

    /**
     * Holds only static methods and is never instantiated.
     */
    private HakiRules() {
    }

    /** How a move reaches its target. */
    public enum Delivery {
        /** The move is a punch. */
        PUNCH,
        /** The move hurts its target directly. */
        DIRECT,
        /** The move fires a projectile. */
        PROJECTILE,
        /** The move hurts through something it summons. */
        SUMMON,
        /** The move explodes; on its own this is not counted as a hit. */
        EXPLOSION
    }

    /** The four kinds of haki. */
    public enum Haki {
        /**
         * punchRows and rows always add rows in this order, one per constant, for every delivery
         * they handle.
         */
        HARDENING, IMBUING, EMISSION, INFUSION
    }

    /** Whether a kind of haki adds to the move's damage. */
    public enum Bonus {
        /**
         * YES and NO are settled answers; the ONLY_ values give a condition on what the user
         * holds, used when the hand rule or the move's haki nature cannot settle it.
         */
        YES,
        ONLY_UNARMED,
        ONLY_WITH_WEAPON,
        ONLY_UNARMED_OR_WEAPON,
        ONLY_HOLDING_SOMETHING,
        NO
    }

    /** Whether a kind of haki lets the move hit a logia user. */
    public enum Logia {
        /**
         * As with Bonus, the ONLY_ values are conditional answers, given when the hand or the haki
         * nature leaves the outcome open.
         */
        YES,
        ONLY_UNARMED,
        ONLY_HOLDING_SOMETHING,
        /** Only when the haki was already active when the move was fired. */
        ONLY_IF_ON_WHEN_FIRED,
        NO
    }

    /** One kind of haki's answer for a delivery. */
    public record Row(Haki haki, Bonus bonus, Logia logia, boolean armorPierce) {
    }

    /** The answers that apply to one way of reaching the target. */
    public record Section(Delivery delivery, List<Row> rows) {
    }

    /** Why a move was not found to deal damage. */
    public enum Reason {
        /**
         * Also the reason for damaging moves, and for non-damaging moves that neither explode nor
         * fit the nature rule.
         */
        NONE,
        /** It only explodes. */
        ONLY_EXPLODES,
        /** It has a haki nature but no hit of its own was found. */
        NO_HIT_OF_ITS_OWN
    }

    /** Whether the move's hits can be dodged. */
    public enum Dodge {
        /**
         * Also the answer for every non-damaging move and for any move HitScan marks unavoidable.
         */
        NO,
        /** Only the punch part can be dodged. */
        ONLY_THE_PUNCH,
        YES
    }

    /**
     * Everything worked out about one move.
     *
     * @param shockwave a section carries the shockwave element and so ignores logia
     * @param explosion the damaging move also explodes
     * @param dodge whether the move's hits can be dodged
     * @param deliveryGuessed no delivery was found, so a direct hit is assumed
     * @param handGuessed the punch's hand rule could not be read
     * @param bypassesLogia a section bypasses logia without being a shockwave
     * @param blastBypass the move's blast bypasses logia
     * @param blastUndodgeable the move's blast bypasses logia and cannot be dodged
     * @param plainPunch the punch carries no haki nature of its own
     */
    public record Report(SourceHakiNature nature,
                         boolean damaging,
                         List<Section> sections,
                         boolean shockwave,
                         boolean explosion,
                         Dodge dodge,
                         boolean deliveryGuessed,
                         boolean handGuessed,
                         boolean bypassesLogia,
                         boolean blastBypass,
                         boolean blastUndodgeable,
                         boolean plainPunch,
                         Reason reason) {
    }

    /** The haki nature of the ability's damage source, or UNKNOWN when it cannot be read. */
    public static SourceHakiNature nature(AbilityCore<?> core) {
        // Everything below treats UNKNOWN as having no haki nature, so the fallback makes an
        // unreadable nature count as none.
        return Guard.get("haki nature", core::getSourceHakiNature, SourceHakiNature.UNKNOWN);
    }

    /** Whether this move can probably hurt someone at all. */
    public static boolean probablyDamaging(AbilityCore<?> core, IAbility ability) {
        // types returns a fresh EnumSet and fromComponents a fresh set, so removing entries here
        // never touches the core or the ability.
        Set<SourceType> types = types(core);
        Set<Delivery> deliveries = fromComponents(ability);
        // An explosion alone is not counted as a hit.
        deliveries.remove(Delivery.EXPLOSION);

        // A passive or friendly move whose components show only a punch or an explosion falls
        // through to HitScan, where only user, projectile and summon hits count; entity hits do
        // not. For example, a passive PunchAbility with no other component is damaging only if the
        // scan finds one of those three.
        if (core.getType() == AbilityType.PASSIVE || types.contains(SourceType.FRIENDLY)) {
            // Passive and friendly punches are not counted as hits.
            deliveries.remove(Delivery.PUNCH);
            if (!deliveries.isEmpty()) {
                return true;
            }
            var hit = HitScan.of(ability);
            return hit.userHit() || hit.projectile() || hit.summonHit();
        }
        // For an active, non-friendly move, a known haki nature on its own is enough, even with no
        // delivery found.
        return nature(core) != SourceHakiNature.UNKNOWN || !deliveries.isEmpty();
    }

    /**
     * Builds the Report in a fixed order. It gathers deliveries from components, adds the ones
     * HitScan finds, and guesses a direct hit when needed. It then decides damaging and the
     * reason, works out the punch's natures and hand, builds one Section per damaging delivery,
     * and finally settles the dodge verdict. Later steps read flags set by earlier ones, so
     * reordering them changes the result.
     */
    public static Report of(AbilityCore<?> core, IAbility ability) {
        SourceHakiNature nature = nature(core);
        Set<SourceType> types = types(core);
        // With the NONE fallback, an unreadable element sets neither the shockwave nor the
        // explosion flag.
        SourceElement element = Guard.get("source element", core::getSourceElement, SourceElement.NONE);
        boolean passive = core.getType() == AbilityType.PASSIVE;
        boolean friendly = types.contains(SourceType.FRIENDLY);

        Set<Delivery> deliveries = fromComponents(ability);
        // Passive and friendly punches are not counted as hits.
        if (passive || friendly) {
            deliveries.remove(Delivery.PUNCH);
        }
        var scan = HitScan.of(ability);
        if (scan.projectile()) {
            deliveries.add(Delivery.PROJECTILE);
        }
        // A user hit becomes a direct hit only when no punch is present, so a punch's own hit is
        // reported once, as the punch section.
        if (scan.userHit() && !deliveries.contains(Delivery.PUNCH)) {
            deliveries.add(Delivery.DIRECT);
        }
        if (scan.summonHit()) {
            deliveries.add(Delivery.SUMMON);
        }
        // A technique is not treated as a fist, slash or blunt hit.
        if (scan.technique()) {
            // types is the local copy from types(), so these removals only affect fist and
            // block below. For example, a technique typed FIST loses armor piercing on its
            // emission rows and no longer counts FIST as dodgeable.
            types.remove(SourceType.FIST);
            types.remove(SourceType.SLASH);
            types.remove(SourceType.BLUNT);
        }
        boolean deliveryGuessed = false;
        // An active move with a haki nature but no found delivery is assumed to hit directly.
        if (deliveries.isEmpty() && nature != SourceHakiNature.UNKNOWN && !passive && !friendly) {
            deliveries.add(Delivery.DIRECT);
            deliveryGuessed = true;
        }

        // EXPLOSION is the one delivery left out, so a move whose only delivery is {EXPLOSION}
        // comes out non-damaging.
        boolean damaging = deliveries.contains(Delivery.PUNCH)
                || deliveries.contains(Delivery.DIRECT)
                || deliveries.contains(Delivery.PROJECTILE)
                || deliveries.contains(Delivery.SUMMON);

        Reason reason = Reason.NONE;
        if (!damaging) {
            // Entity hits count only here. A move that hits entities but has no delivery keeps
            // reason NONE instead of NO_HIT_OF_ITS_OWN.
            boolean hitSomeone = scan.userHit() || scan.entityHit() || scan.projectile() || scan.summonHit();
            // The explosion check comes first, so an explosion-only move with a known nature gets
            // ONLY_EXPLODES.
            if (deliveries.contains(Delivery.EXPLOSION)) {
                reason = Reason.ONLY_EXPLODES;
            } else if (nature != SourceHakiNature.UNKNOWN && !hitSomeone) {
                reason = Reason.NO_HIT_OF_ITS_OWN;
            }
        }

        // The element is a single value, so the shockwave and explosion flags are never both true.
        boolean logiaShockwave = element == SourceElement.SHOCKWAVE;
        boolean explosion = element == SourceElement.EXPLOSION;
        // Shockwaves and explosions are blasts, which cannot be dodged.
        boolean blast = logiaShockwave || explosion;

        PunchAbility punch = null;
        // The PUNCH delivery has already been removed for passive and friendly moves, so their
        // punch stays null and the punch-only values below fall back to their defaults.
        if (deliveries.contains(Delivery.PUNCH) && ability instanceof PunchAbility p) {
            punch = p;
        }
        Set<SourceHakiNature> punchNatures = punch == null ? Set.of() : punchNatures(punch, nature, scan);
        // For example, a punch whose damage reads 0 and whose scan adds no damage has an empty
        // nature set, so it is plain.
        boolean plainPunch = punch != null && punchNatures.isEmpty();

        boolean itemSpawn = punch != null && has(punch, ModAbilityComponents.ITEM_SPAWN.get());
        // The EMPTY default is never used for rows, because punchRows is only called when punch is
        // non-null.
        HitScan.Hand hand = punch == null ? HitScan.Hand.EMPTY : hand(punch);

        List<Section> sections = new ArrayList<>();
        boolean shockwave = false;
        // dodgeAll starts true and is ANDed across sections, while dodgePunch is ORed, so one
        // undodgeable section turns a YES into ONLY_THE_PUNCH or NO.
        boolean dodgeAll = true;
        boolean dodgePunch = false;
        boolean bypassUsed = false;
        if (damaging) {
            // indirect only feeds the armor-pierce flag of the emission rows; fist also decides a
            // projectile's logia rows.
            boolean fist = types.contains(SourceType.FIST);
            boolean indirect = types.contains(SourceType.INDIRECT);
            // Only hits of these types can be dodged.
            boolean block = types.stream().anyMatch(type -> type == SourceType.BLUNT
                    || type == SourceType.SLASH || type == SourceType.FIST
                    || type == SourceType.PHYSICAL || type == SourceType.PROJECTILE
                    || type == SourceType.INDIRECT || type == SourceType.BULLET);
            // This fixed list sets the order of sections in the Report: punch, direct, projectile,
            // summon.
            for (Delivery delivery : List.of(
                    Delivery.PUNCH, Delivery.DIRECT, Delivery.PROJECTILE, Delivery.SUMMON)) {
                // A PUNCH entry becomes a section only when the ability really is a PunchAbility.
                if (!deliveries.contains(delivery) || delivery == Delivery.PUNCH && punch == null) {
                    continue;
                }
                boolean punchPart = delivery == Delivery.PUNCH;
                List<Row> rows = punchPart
                        ? punchRows(itemSpawn, hand, punchNatures, indirect)
                        : rows(delivery, nature, fist, indirect || scan.madeIndirect());
                // A plain punch does not carry the move's element.
                boolean wave = logiaShockwave && (!punchPart || !plainPunch);
                // Each delivery reads its own bypass flag: tryHitBypass for the punch,
                // projectileBypass for projectiles, and bypass for direct and summon hits.
                boolean slips = punchPart ? scan.tryHitBypass() : delivery == Delivery.PROJECTILE
                        ? scan.projectileBypass() : scan.bypass();
                if (wave || slips) {
                    // Hits that bypass logia land on a logia whatever the haki.
                    rows = rows.stream().map(row -> new Row(row.haki(), row.bonus(), Logia.YES,
                            row.armorPierce())).toList();
                }
                shockwave |= wave;
                // bypassUsed records only bypasses that a shockwave does not already explain, so
                // the Report's shockwave and bypassesLogia flags describe separate causes.
                bypassUsed |= slips && !wave;
                boolean blastPart = blast && (!punchPart || !plainPunch);
                // A punch section can be dodged unless it carries a blast, whatever the types are.
                // Other sections need a blockable type. For example, with a punch and a direct
                // section, a shockwave element and a plain punch: the punch is dodgeable, the
                // direct section is a blast, so the result is ONLY_THE_PUNCH.
                boolean dodgeable = !blastPart && (punchPart || block);
                dodgeAll &= dodgeable;
                dodgePunch |= punchPart && dodgeable;
                sections.add(new Section(delivery, rows));
            }
        }
        Dodge dodge = !damaging || scan.unavoidable()
                ? Dodge.NO
                : dodgeAll ? Dodge.YES : dodgePunch ? Dodge.ONLY_THE_PUNCH : Dodge.NO;

        // Item-spawning punches ignore the hand in punchRows, so an unreadable hand counts as
        // guessed only for other punches.
        boolean handGuessed = punch != null && !itemSpawn && hand == HitScan.Hand.UNKNOWN;
        // The explosion flag is set only for damaging moves; an explosion-only move is described
        // by its reason instead.
        boolean alsoExplodes = damaging && deliveries.contains(Delivery.EXPLOSION);
        boolean bypassesLogia = damaging && bypassUsed;
        return new Report(nature, damaging, sections, shockwave, alsoExplodes, dodge, deliveryGuessed, handGuessed,
                bypassesLogia, scan.blastBypass(), scan.blastBypass() && scan.blastUndodgeable(), plainPunch, reason);
    }

    /** Reads ahead what the report needs from a move's class. */
    static void readAhead(Class<?> moveClass) {
        // Runs the same HitScan class scan and hand lookup that of() and hand() use, but from a
        // class instead of an instance. PunchAbility itself is skipped, because hand() answers
        // EMPTY for it without asking HitScan.
        HitScan.of(moveClass);
        if (PunchAbility.class.isAssignableFrom(moveClass)) {
            var declaring = handRule(moveClass);
            if (declaring != null && declaring != PunchAbility.class) {
                HitScan.hand(declaring);
            }
        }
    }

    /** What the hand has to hold for the punch to hit. */
    private static HitScan.Hand hand(PunchAbility punch) {
        // There are three outcomes. A failed lookup gives UNKNOWN. A rule inherited unchanged from
        // PunchAbility gives EMPTY. An overriding class is handed to HitScan to read its hand
        // rule.
        var declaring = handRule(punch.getClass());
        if (declaring == null) {
            return HitScan.Hand.UNKNOWN;
        }
        return declaring == PunchAbility.class ? HitScan.Hand.EMPTY : HitScan.hand(declaring);
    }

    /** The class that declares canTriggerHit; null when the lookup fails. */
    private static Class<?> handRule(Class<?> punchClass) {
        // getMethod also finds inherited public methods, so getDeclaringClass names the nearest
        // class that declares canTriggerHit. Guard.call falls back to null when the lookup throws.
        return Guard.call("punch hand rule",
                () -> punchClass.getMethod("canTriggerHit", LivingEntity.class).getDeclaringClass(), null);
    }

    /** The punch's damage, or 1 when it cannot be read. */
    private static float punchDamage(PunchAbility punch) {
        // The fallback of 1 is positive, so a punch with unreadable damage still carries the
        // move's nature.
        return Guard.get("punch damage", punch::getPunchDamage, 1.0F);
    }

    /** The haki natures the punch's damage carries. */
    private static Set<SourceHakiNature> punchNatures(PunchAbility punch, SourceHakiNature nature,
                                                      HitScan.Result scan) {
        Set<SourceHakiNature> out = EnumSet.noneOf(SourceHakiNature.class);
        // For example, with nature IMBUING and damage 0, the set stays empty unless the scan adds
        // damage. If it does and lists no natures, the set becomes {IMBUING}. With damage 5 and
        // nature UNKNOWN, the set is {UNKNOWN}.
        if (punchDamage(punch) > 0) {
            out.add(nature);
        }
        if (scan.addsDamage()) {
            out.addAll(scan.addedNatures().isEmpty() ? Set.of(nature) : scan.addedNatures());
        }
        return out;
    }

    /** The rows for a punch, by what the hand holds and which haki natures the punch carries. */
    private static List<Row> punchRows(boolean itemSpawn, HitScan.Hand hand, Set<SourceHakiNature> natures,
                                       boolean indirect) {
        List<Row> rows = new ArrayList<>();
        // riding is true even when the only nature is UNKNOWN; in that case any is false.
        boolean riding = !natures.isEmpty();

        // Item-spawning punches and plain weapon punches share one set of rows.
        if (itemSpawn || hand == HitScan.Hand.WEAPON && !riding) {
            rows.add(new Row(Haki.HARDENING, Bonus.NO, Logia.NO, false));
            rows.add(new Row(Haki.IMBUING, Bonus.YES, Logia.YES, false));
            rows.add(new Row(Haki.EMISSION, Bonus.YES, Logia.YES, true));
            rows.add(new Row(Haki.INFUSION, Bonus.YES, Logia.YES, false));
            return rows;
        }

        // SPECIAL counts as both hardening and imbuing.
        boolean hard = natures.contains(SourceHakiNature.HARDENING) || natures.contains(SourceHakiNature.SPECIAL);
        boolean imb = natures.contains(SourceHakiNature.IMBUING) || natures.contains(SourceHakiNature.SPECIAL);
        // One UNKNOWN among the natures makes any false, even if known natures are present too.
        boolean any = !natures.contains(SourceHakiNature.UNKNOWN);
        // Emission pierces armor unless the punch carries a nature and is typed INDIRECT.
        boolean pierce = !riding || !indirect;

        switch (hand) {
            case EMPTY -> {
                rows.add(new Row(Haki.HARDENING, Bonus.YES, Logia.YES, false));
                rows.add(new Row(Haki.IMBUING, riding && imb ? Bonus.YES : Bonus.NO,
                        riding && imb ? Logia.YES : Logia.NO, false));
                rows.add(new Row(Haki.EMISSION, Bonus.YES, Logia.YES, pierce));
                rows.add(new Row(Haki.INFUSION, !riding || any ? Bonus.YES : Bonus.NO, Logia.YES, false));
            }
            case WEAPON -> {
                rows.add(new Row(Haki.HARDENING, hard ? Bonus.YES : Bonus.NO, hard ? Logia.YES : Logia.NO, false));
                rows.add(new Row(Haki.IMBUING, Bonus.YES, Logia.YES, false));
                rows.add(new Row(Haki.EMISSION, Bonus.YES, Logia.YES, pierce));
                rows.add(new Row(Haki.INFUSION, any ? Bonus.YES : Bonus.NO, Logia.YES, false));
            }
            // Covers every hand other than EMPTY and WEAPON, including UNKNOWN.
            default -> {
                if (riding) {
                    rows.add(new Row(Haki.HARDENING, hard ? Bonus.YES : Bonus.ONLY_UNARMED,
                            hard ? Logia.YES : Logia.ONLY_UNARMED, false));
                    rows.add(new Row(Haki.IMBUING, imb ? Bonus.YES : Bonus.ONLY_WITH_WEAPON,
                            imb ? Logia.YES : Logia.ONLY_HOLDING_SOMETHING, false));
                    rows.add(new Row(Haki.EMISSION, any ? Bonus.YES : Bonus.ONLY_UNARMED_OR_WEAPON, Logia.YES, pierce));
                    rows.add(new Row(Haki.INFUSION, any ? Bonus.YES : Bonus.NO, Logia.YES, false));
                } else {
                    // The hand is unknown: hardening needs an empty hand, imbuing something held.
                    rows.add(new Row(Haki.HARDENING, Bonus.ONLY_UNARMED, Logia.ONLY_UNARMED, false));
                    rows.add(new Row(Haki.IMBUING, Bonus.ONLY_HOLDING_SOMETHING, Logia.ONLY_HOLDING_SOMETHING, false));
                    rows.add(new Row(Haki.EMISSION, Bonus.YES, Logia.YES, true));
                    rows.add(new Row(Haki.INFUSION, Bonus.YES, Logia.YES, false));
                }
            }
        }
        return rows;
    }

    /** The rows for a delivery other than a punch. */
    static List<Row> rows(Delivery delivery, SourceHakiNature nature, boolean fist, boolean indirect) {
        // These are the same flags as in punchRows, taken from the move's single nature instead of
        // the punch's set.
        boolean hard = nature == SourceHakiNature.HARDENING || nature == SourceHakiNature.SPECIAL;
        boolean imb = nature == SourceHakiNature.IMBUING || nature == SourceHakiNature.SPECIAL;
        boolean any = nature != SourceHakiNature.UNKNOWN;
        List<Row> rows = new ArrayList<>();

        switch (delivery) {
            // For a direct hit, a haki that does not match the nature never reaches a logia,
            // though its bonus can still be conditional.
            case DIRECT -> {
                rows.add(new Row(Haki.HARDENING, hard ? Bonus.YES : Bonus.ONLY_UNARMED,
                        hard ? Logia.YES : Logia.NO, false));
                rows.add(new Row(Haki.IMBUING, imb ? Bonus.YES : Bonus.ONLY_WITH_WEAPON,
                        imb ? Logia.YES : Logia.NO, false));
                rows.add(new Row(Haki.EMISSION, any ? Bonus.YES : Bonus.ONLY_UNARMED_OR_WEAPON,
                        any ? Logia.YES : Logia.NO, fist && !indirect));
                rows.add(new Row(Haki.INFUSION, any ? Bonus.YES : Bonus.NO, any ? Logia.YES : Logia.NO, false));
            }
            case PROJECTILE -> {
                // For example, HARDENING with fist gives emission Logia.YES; SPECIAL, or HARDENING
                // without fist, gives ONLY_IF_ON_WHEN_FIRED; IMBUING gives NO.
                boolean onLater = nature == SourceHakiNature.HARDENING && fist;
                boolean onWhenFired = nature == SourceHakiNature.HARDENING || nature == SourceHakiNature.SPECIAL;
                rows.add(new Row(Haki.HARDENING, hard ? Bonus.YES : Bonus.NO, onLater ? Logia.YES : Logia.NO, false));
                rows.add(new Row(Haki.IMBUING, imb ? Bonus.YES : Bonus.NO,
                        imb ? Logia.ONLY_IF_ON_WHEN_FIRED : Logia.NO, false));
                rows.add(new Row(Haki.EMISSION, any ? Bonus.YES : Bonus.NO,
                        onLater ? Logia.YES : onWhenFired ? Logia.ONLY_IF_ON_WHEN_FIRED : Logia.NO,
                        fist && !indirect));
                rows.add(new Row(Haki.INFUSION, any ? Bonus.YES : Bonus.NO, onLater ? Logia.YES : Logia.NO, false));
            }
            // Summoned hits never reach a logia by haki; of() can still turn that into YES when a
            // bypass or shockwave applies.
            case SUMMON -> {
                rows.add(new Row(Haki.HARDENING, hard ? Bonus.YES : Bonus.NO, Logia.NO, false));
                rows.add(new Row(Haki.IMBUING, imb ? Bonus.YES : Bonus.NO, Logia.NO, false));
                rows.add(new Row(Haki.EMISSION, any ? Bonus.YES : Bonus.NO, Logia.NO, fist && !indirect));
                rows.add(new Row(Haki.INFUSION, any ? Bonus.YES : Bonus.NO, Logia.NO, false));
            }
            // PUNCH and EXPLOSION get an empty list here; of() never asks for either.
            default -> {
            }
        }
        return rows;
    }

    /**
     * Returns a new mutable EnumSet that stays empty when the types are null or reading them
     * throws; of() depends on being able to remove from it.
     */
    private static Set<SourceType> types(AbilityCore<?> core) {
        Set<SourceType> types = EnumSet.noneOf(SourceType.class);
        Guard.run("source types", () -> {
            if (core.getSourceTypes() != null) {
                types.addAll(core.getSourceTypes());
            }
        });
        return types;
    }

    /** The ways of reaching the target that the move's components show. */
    private static Set<Delivery> fromComponents(IAbility ability) {
        // A null ability yields an empty set. Both callers change the returned set, so it is
        // always a new EnumSet.
        Set<Delivery> deliveries = EnumSet.noneOf(Delivery.class);
        if (ability == null) {
            return deliveries;
        }
        if (ability instanceof PunchAbility) {
            deliveries.add(Delivery.PUNCH);
        }
        if (has(ability, ModAbilityComponents.PROJECTILE.get())) {
            deliveries.add(Delivery.PROJECTILE);
        }
        if (has(ability, ModAbilityComponents.DAMAGE.get())) {
            deliveries.add(Delivery.DIRECT);
        }
        if (has(ability, ModAbilityComponents.EXPLOSION.get())) {
            deliveries.add(Delivery.EXPLOSION);
        }
        return deliveries;
    }

    private static boolean has(IAbility ability, AbilityComponentKey<?> key) {
        // The false fallback makes an unreadable component count as absent.
        return Guard.get("component check", () -> ability.hasComponent(key), false);
    }
}
