/*
 * The example's move classes, written the way Mine Mine no Mi writes its own: a punch, a move that
 * throws a projectile, a move that summons an entity and a direct hit, plus the two entities.
 * Nothing here runs a move; the mod reads these classes' bytecode to tell how each one hits.
 */
package net.jaltelor.example;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.PunchAbility;
import xyz.pixelatedw.mineminenomi.init.ModDamageSources;

/** Small move classes and the entities they create. */
final class Moves {
    private Moves() {
    }

    /** Gomu Gomu no Pistol: empowers the next punch. */
    static final class Pistol extends PunchAbility {
        Pistol(AbilityCore<?> core) {
            super(core, 6f);
        }
    }

    /** Hiken: throws a fist of fire. */
    static final class Hiken extends Ability {
        static final EntityType<FireFist> FIRE_FIST = new EntityType<>(level -> new FireFist());

        Hiken(AbilityCore<?> core) {
            super(core);
        }

        void use(LivingEntity user, Level level) {
            FireFist fist = FIRE_FIST.create(level);
            fist.owner = user;
            fist.core = getCore();
        }
    }

    /** The fist Hiken throws: its hits count as the user's own. */
    static final class FireFist extends Projectile {
        LivingEntity owner;
        AbilityCore<?> core;

        DamageSource hit() {
            return ModDamageSources.ability(owner, core);
        }
    }

    /** Enjomo: raises a wall of flame in front of the user. */
    static final class Enjomo extends Ability {
        static final EntityType<FlameWall> FLAME_WALL = new EntityType<>(level -> new FlameWall());

        Enjomo(AbilityCore<?> core) {
            super(core);
        }

        void use(LivingEntity user, Level level) {
            FlameWall wall = FLAME_WALL.create(level);
            wall.owner = user;
            wall.core = getCore();
        }
    }

    /** The wall Enjomo raises: it hits on the user's behalf. */
    static final class FlameWall extends Entity {
        LivingEntity owner;
        AbilityCore<?> core;

        DamageSource hit() {
            return ModDamageSources.ability(this, owner, core);
        }
    }

    /** Ice Age: freezes everything around the user. */
    static final class IceAge extends Ability {
        IceAge(AbilityCore<?> core) {
            super(core);
        }

        DamageSource hit(LivingEntity user) {
            return ModDamageSources.ability(user, getCore());
        }
    }
}
