/*
 * Test moves for HitScanTest and HakiRulesTest: tiny classes whose bytecode shows the ways of
 * hitting HitScan reads. Nothing runs their code; only their class files are read.
 */
package net.jaltelor.data;

import java.util.function.BooleanSupplier;

import com.inovactio.akumalib.util.HakiCost;
import com.inovactio.akumalib.util.TechniqueSource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.PunchAbility;
import xyz.pixelatedw.mineminenomi.api.damagesources.IDamageSourceHandler;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceType;
import xyz.pixelatedw.mineminenomi.init.ModDamageSources;

final class Moves {

    private Moves() {
    }

    /**
     * Hits with a source from the user alone (the two-entity form given the user twice), made
     * unavoidable, logia-bypassing without haki paid, indirect, with added imbuing damage; a helper
     * adds a technique source.
     */
    static class Direct extends Ability {
        Direct(AbilityCore<?> core) {
            super(core);
        }

        void hit(LivingEntity user) {
            IDamageSourceHandler h = ModDamageSources.ability(user, user, getCore());
            h.setUnavoidable();
            h.bypassLogia();
            h.addDamage(2f, SourceHakiNature.IMBUING);
            Helper.strike(user, getCore());
        }

        void indirect(IDamageSourceHandler h) {
            h.addType(SourceType.INDIRECT);
        }

        /** Read where no damage is added, so not an added nature. */
        SourceHakiNature shown() {
            return SourceHakiNature.SPECIAL;
        }
    }

    /** Only the called method is read. */
    static class Helper {
        static void strike(LivingEntity user, AbilityCore<?> core) {
            TechniqueSource.of(user, core);
        }

        static void unused(Entity other, LivingEntity user) {
            ModDamageSources.ability(other, user, null);
        }
    }

    /** Creates a shot, builds a clone, hits through another entity with a technique, pays haki. */
    static class Thrower extends Ability {
        Thrower(AbilityCore<?> core) {
            super(core);
        }

        void use(LivingEntity user, Entity target, EntityType<Shot> shots, Level level) {
            Shot shot = shots.create(level);
            new Clone();
            TechniqueSource.of(target, user, getCore());
            HakiCost.perUse(user, 1f);
            addTryHitEvent(shot);
        }

        void addTryHitEvent(Object event) {
        }
    }

    /** A projectile that hits for its owner, bypassing logia, unavoidably. */
    static class Shot extends Projectile {
        void land(LivingEntity owner) {
            IDamageSourceHandler h = ModDamageSources.ability(owner, null);
            h.bypassLogia();
            h.setUnavoidable();
        }
    }

    /** A summon that hits as itself for its owner. */
    static class Clone extends Entity {
        void strike(LivingEntity owner) {
            ModDamageSources.ability(this, owner, null);
        }
    }

    /** Hands itself to a puppet that hits for it. */
    static class Puppeteer extends Ability {
        Puppeteer(AbilityCore<?> core) {
            super(core);
        }

        void use(Puppet puppet) {
            puppet.setAbility(this);
        }
    }

    static class Puppet extends Entity {
        void setAbility(Ability ability) {
        }

        void hit(LivingEntity owner) {
            ModDamageSources.ability(owner, null);
        }
    }

    /** Builds a statue that hits with a technique for its owner, but is handed no ability. */
    static class Sculptor extends Ability {
        Sculptor(AbilityCore<?> core) {
            super(core);
        }

        void use() {
            new Statue();
        }
    }

    static class Statue extends Entity {
        void hit(LivingEntity owner) {
            TechniqueSource.of(owner, null);
        }
    }

    /** Hand rules, judged by the names of what canTriggerHit reaches. */
    static class Needs {
        static boolean requiresSword(LivingEntity user) {
            return true;
        }

        static boolean requiresEmptyHand(LivingEntity user) {
            return true;
        }

        static boolean isSuccess(boolean ok) {
            return ok;
        }
    }

    /** Needs a sword, through a method of its own. */
    static class SwordPunch extends PunchAbility {
        SwordPunch(AbilityCore<?> core) {
            super(core);
        }

        @Override
        public boolean canTriggerHit(LivingEntity user) {
            return check(user);
        }

        private boolean check(LivingEntity user) {
            return Needs.requiresSword(user);
        }
    }

    /** Asks something that says nothing about the hand. */
    static class OddPunch extends PunchAbility {
        OddPunch(AbilityCore<?> core) {
            super(core);
        }

        @Override
        public boolean canTriggerHit(LivingEntity user) {
            return user.equals(user);
        }
    }

    /** Needs an empty hand, inside a lambda, beside an unrelated call. */
    static class LambdaPunch {
        public boolean canTriggerHit(LivingEntity user) {
            BooleanSupplier s = () -> Needs.requiresEmptyHand(user);
            return s.getAsBoolean();
        }
    }

    static class BothPunch {
        public boolean canTriggerHit(LivingEntity user) {
            return Needs.requiresSword(user) || Needs.requiresEmptyHand(user);
        }
    }

    static class AnyPunch {
        public boolean canTriggerHit(LivingEntity user) {
            return Needs.isSuccess(user != null);
        }
    }
}
