/* Stand-in for Mine Mine no Mi's ModDamageSources (stubs/mineminenomi): the factories HitScan reads as bytecode. */
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.world.entity.Entity;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.damagesources.AbilityDamageSource;

/** Damage source factories. */
public final class ModDamageSources {
    private ModDamageSources() {
    }

    /** A hit landed by the user itself. */
    public static AbilityDamageSource ability(Entity user, AbilityCore<?> core) {
        return new AbilityDamageSource(user, user, core);
    }

    /** A hit landed by another entity (projectile, summon) on behalf of the user. */
    public static AbilityDamageSource ability(Entity direct, Entity user, AbilityCore<?> core) {
        return new AbilityDamageSource(direct, user, core);
    }
}
