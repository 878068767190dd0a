package net.jaltelor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.RecordComponent;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.jaltelor.Hosts;

import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;

class HitScanTest {

    @BeforeEach
    void hosts() {
        Hosts.reset();
    }

    /** The names of the flags set, in the record's order. */
    private static String flags(HitScan.Result r) throws ReflectiveOperationException {
        StringBuilder s = new StringBuilder();
        for (RecordComponent c : HitScan.Result.class.getRecordComponents()) {
            if (c.getType() == boolean.class && (Boolean) c.getAccessor().invoke(r)) s.append(' ').append(c.getName());
        }
        return s.toString().trim();
    }

    @Test
    void aMoveHittingItselfShowsItsOwnHandlerCallsAndWhatItsHelperDoes() throws Exception {
        HitScan.Result r = HitScan.of(Moves.Direct.class);

        // The user given twice is no hit through another entity, nor is the helper's unused
        // method; its called one brings the technique. The bypass pays no haki.
        assertEquals("userHit technique bypass unavoidable addsDamage madeIndirect", flags(r));
        assertEquals(Set.of(SourceHakiNature.IMBUING), r.addedNatures());
    }

    @Test
    void aMoveSpawningEntitiesShowsWhatTheyDoAndThatItPaysHaki() throws Exception {
        HitScan.Result r = HitScan.of(Moves.Thrower.class);

        // The shot lends its user-form hit and its unavoidable bypass (as blast flags only); the
        // clone hitting as itself is a summon hit.
        assertEquals("userHit entityHit projectile summonHit technique bypass projectileBypass blastBypass "
                + "blastUndodgeable tryHitBypass", flags(r));
        assertEquals(Set.of(), r.addedNatures());
    }

    @Test
    void anEntityHandedTheMoveLendsItsHitsOneMerelyBuiltOnlyItsTechnique() throws Exception {
        assertEquals("userHit", flags(HitScan.of(Moves.Puppeteer.class)));
        assertEquals("technique", flags(HitScan.of(Moves.Sculptor.class)));
    }

    @Test
    void theHandIsReadFromWhatCanTriggerHitReaches() {
        assertEquals(HitScan.Hand.WEAPON, HitScan.hand(Moves.SwordPunch.class));
        assertEquals(HitScan.Hand.EMPTY, HitScan.hand(Moves.LambdaPunch.class));
        assertEquals(HitScan.Hand.UNKNOWN, HitScan.hand(Moves.BothPunch.class));
        assertEquals(HitScan.Hand.UNKNOWN, HitScan.hand(Moves.OddPunch.class));
        assertEquals(HitScan.Hand.ANY, HitScan.hand(Moves.AnyPunch.class));
        // No canTriggerHit of its own.
        assertEquals(HitScan.Hand.UNKNOWN, HitScan.hand(Moves.Thrower.class));
    }
}
