/*
 * Checks how HakiRules.of turns an ability core's haki nature, element and source types, together
 * with the built ability, into a Report. A Report holds one section per way of landing the hit,
 * and each section has one Row per haki with a bonus answer, a logia answer and an armor-pierce
 * flag. The helpers build a core with the given data, apply a factory to it and flatten each
 * section's rows into one string, so every expectation fits on one line. The Moves classes supply
 * the hand rules, bypasses and deliveries being looked for.
 */
package net.jaltelor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.jaltelor.Hosts;
import net.jaltelor.data.HakiRules.Delivery;
import net.jaltelor.data.HakiRules.Dodge;
import net.jaltelor.data.HakiRules.Report;
import net.jaltelor.data.HakiRules.Row;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.PunchAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceType;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

class HakiRulesTest {

    @BeforeEach
    void hosts() {
        // Runs before every test, so each report is built against fresh host state rather than
        // whatever the previous test registered.
        Hosts.reset();
    }

    private static final SourceHakiNature UNKNOWN = SourceHakiNature.UNKNOWN, HARDENING = SourceHakiNature.HARDENING;
    /**
     * Resolved once, when the class loads; hits(DAMAGE) adds it to a plain Ability, which the
     * report then reads as a direct hit.
     */
    private static final AbilityComponentKey<?> DAMAGE = ModAbilityComponents.DAMAGE.get();

    /** An active move with this nature, element and types, made by the factory. */
    private static Report report(Function<AbilityCore<?>, IAbility> move, SourceHakiNature nature,
                                 SourceElement element, SourceType... types) {
        // The core carries the declared nature, element and types, and the instance from move is
        // built on this same core, so HakiRules.of sees both the declared data and the concrete
        // class.
        AbilityCore<Ability> core = new AbilityCore<>("move", AbilityCategory.DEVIL_FRUITS, AbilityType.ACTION, Ability::new)
                .setSourceHakiNature(nature).setSourceElement(element).setSourceTypes(types);
        return HakiRules.of(core, move.apply(core));
    }

    /**
     * A plain Ability with no subclass, so only the added components tell the report how it hits.
     */
    private static Function<AbilityCore<?>, IAbility> hits(AbilityComponentKey<?>... keys) {
        return c -> new Ability(c).addComponents(keys);
    }

    /**
     * A punch with this damage: with damage 0 the report flags a plain punch and the second row
     * drops to NO/NO.
     */
    private static Function<AbilityCore<?>, IAbility> punch(float damage) {
        return c -> new PunchAbility(c, damage);
    }

    /** Rows as "bonus/logia" per haki, HARDENING to INFUSION, "+" when emission pierces armor. */
    private static String rows(List<Row> rows) {
        // Requires exactly one row per Haki value, in enum order, so a position in the joined
        // string always names the same haki.
        assertEquals(List.of(HakiRules.Haki.values()), rows.stream().map(Row::haki).toList());
        // For example "YES/YES+" means bonus YES, logia YES and emission piercing armor.
        return rows.stream().map(r -> r.bonus() + "/" + r.logia() + (r.armorPierce() ? "+" : ""))
                .collect(Collectors.joining(" "));
    }

    private static String punchRows(Report r) {
        // A punch's own section is expected first, ahead of any other delivery.
        assertEquals(Delivery.PUNCH, r.sections().get(0).delivery());
        return rows(r.sections().get(0).rows());
    }

    @Test
    void punchRowsFollowTheHandAndTheNaturesThePunchCarries() {
        // PunchAbility's own rule: an empty hand.
        Report imbuing = report(punch(5), SourceHakiNature.IMBUING, SourceElement.NONE);
        // Damage 5 with imbuing gives YES everywhere, and the third row also pierces armor.
        assertEquals("YES/YES YES/YES YES/YES+ YES/YES", punchRows(imbuing));
        // The empty-hand rule was read from the class, not assumed.
        assertFalse(imbuing.handGuessed());
        Report plain = report(punch(0), SourceHakiNature.IMBUING, SourceElement.NONE);
        assertEquals("YES/YES NO/NO YES/YES+ YES/YES", punchRows(plain));
        assertTrue(plain.plainPunch());

        // A sword: hardening counts only when the punch carries it; INDIRECT stops the piercing.
        assertEquals("NO/NO YES/YES YES/YES+ YES/YES",
                punchRows(report(Moves.SwordPunch::new, HARDENING, SourceElement.NONE)));
        // With punch damage set, hardening is carried; adding INDIRECT keeps every row YES but
        // removes the "+".
        assertEquals("YES/YES YES/YES YES/YES YES/YES", punchRows(report(
                c -> new Moves.SwordPunch(c).setPunchDamage(5), HARDENING, SourceElement.NONE, SourceType.INDIRECT)));

        // A hand rule that can't be read leaves it to what is held.
        Report odd = report(c -> new Moves.OddPunch(c).setPunchDamage(5), HARDENING, SourceElement.NONE);
        // OddPunch's canTriggerHit names no hand rule, so the second row turns conditional on what
        // is held and the report flags the hand as guessed.
        assertEquals("YES/YES ONLY_WITH_WEAPON/ONLY_HOLDING_SOMETHING YES/YES+ YES/YES", punchRows(odd));
        assertTrue(odd.handGuessed());
        // With an UNKNOWN nature every bonus depends on the hand, and the last row gives no bonus
        // at all.
        assertEquals("ONLY_UNARMED/ONLY_UNARMED ONLY_WITH_WEAPON/ONLY_HOLDING_SOMETHING ONLY_UNARMED_OR_WEAPON/YES+ NO/YES",
                punchRows(report(c -> new Moves.OddPunch(c).setPunchDamage(5), UNKNOWN, SourceElement.NONE)));
    }

    @Test
    void eachDeliveryGetsItsRowsAndItsOwnBypass() {
        // Two components and FIST yield two sections, DIRECT first and PROJECTILE second.
        Report r = report(hits(DAMAGE, ModAbilityComponents.PROJECTILE.get()), HARDENING, SourceElement.NONE, SourceType.FIST);
        assertEquals(List.of(Delivery.DIRECT, Delivery.PROJECTILE), r.sections().stream().map(s -> s.delivery()).toList());
        // The rows differ only in the second haki: the direct hit allows it with a weapon, the
        // projectile never.
        assertEquals("YES/YES ONLY_WITH_WEAPON/NO YES/YES+ YES/YES", rows(r.sections().get(0).rows()));
        assertEquals("YES/YES NO/NO YES/YES+ YES/YES", rows(r.sections().get(1).rows()));
        // rows can also be asked for directly by delivery, nature and two flags, without building
        // a move.
        assertEquals("YES/NO YES/ONLY_IF_ON_WHEN_FIRED YES/ONLY_IF_ON_WHEN_FIRED YES/NO",
                rows(HakiRules.rows(Delivery.PROJECTILE, SourceHakiNature.SPECIAL, false, false)));
        assertEquals("NO/NO YES/NO YES/NO YES/NO", rows(HakiRules.rows(Delivery.SUMMON, SourceHakiNature.IMBUING, true, true)));
        assertEquals("ONLY_UNARMED/NO ONLY_WITH_WEAPON/NO ONLY_UNARMED_OR_WEAPON/NO NO/NO",
                rows(HakiRules.rows(Delivery.DIRECT, UNKNOWN, false, false)));

        // A bypass without paid haki reaches logia on the direct hit, not on the projectile.
        Report bypass = report(c -> new Moves.Direct(c).addComponents(ModAbilityComponents.PROJECTILE.get()),
                UNKNOWN, SourceElement.NONE);
        // Moves.Direct calls bypassLogia without paying haki, so every logia column on the direct
        // hit reads YES.
        assertEquals("ONLY_UNARMED/YES ONLY_WITH_WEAPON/YES ONLY_UNARMED_OR_WEAPON/YES NO/YES",
                rows(bypass.sections().get(0).rows()));
        // The projectile section of the same move gets no bonus and no logia reach.
        assertEquals("NO/NO NO/NO NO/NO NO/NO", rows(bypass.sections().get(1).rows()));
        assertTrue(bypass.bypassesLogia());

        // No delivery found: a move with a nature is taken to hit directly.
        Report guessed = report(Ability::new, SourceHakiNature.IMBUING, SourceElement.NONE);
        // Ability::new adds nothing, yet the IMBUING nature makes the report assume a direct hit.
        assertEquals(Delivery.DIRECT, guessed.sections().get(0).delivery());
        // The assumption is recorded, so a caller can tell it apart from a delivery that was
        // actually found.
        assertTrue(guessed.deliveryGuessed());
    }

    @Test
    void dodgingNeedsABlockableTypeAndNoBlastOrUnavoidableHit() {
        // A DAMAGE component with a FIST type can be dodged; with no types the same move cannot.
        assertEquals(Dodge.YES, report(hits(DAMAGE), UNKNOWN, SourceElement.NONE, SourceType.FIST).dodge());
        assertEquals(Dodge.NO, report(hits(DAMAGE), UNKNOWN, SourceElement.NONE).dodge());
        // A technique is not a fist hit.
        assertEquals(Dodge.NO, report(Moves.Thrower::new, UNKNOWN, SourceElement.NONE, SourceType.FIST).dodge());
        // PHYSICAL, which a technique keeps, but the hit is unavoidable.
        assertEquals(Dodge.NO, report(Moves.Direct::new, UNKNOWN, SourceElement.NONE, SourceType.PHYSICAL).dodge());

        // A plain punch doesn't carry the shockwave; the direct hit does.
        Report wave = report(c -> new PunchAbility(c).addComponents(DAMAGE),
                UNKNOWN, SourceElement.SHOCKWAVE, SourceType.FIST);
        // Only the punch part can be dodged, since the shockwave rides on the direct hit.
        assertEquals(Dodge.ONLY_THE_PUNCH, wave.dodge());
        assertTrue(wave.shockwave());
        // The punch section reads like a plain punch, with no shockwave logia reach.
        assertEquals("YES/YES NO/NO YES/YES+ YES/YES", punchRows(wave));
        // The direct-hit section gains logia YES everywhere, because of the shockwave.
        assertEquals("ONLY_UNARMED/YES ONLY_WITH_WEAPON/YES ONLY_UNARMED_OR_WEAPON/YES+ NO/YES",
                rows(wave.sections().get(1).rows()));
    }
}
