/* Stand-in for AkumaLib's TechniqueSource (stubs/akumalib): the factories HitScan reads as bytecode; records what is set. */
package com.inovactio.akumalib.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.damagesources.AbilityDamageSource;

/** An ability damage source for a fighting technique (AkumaLib's own kind of ability source). */
public class TechniqueSource extends AbilityDamageSource {

    protected TechniqueSource(Entity direct, LivingEntity user, AbilityCore<?> core) {
        super(direct, user, core);
    }

    /** A technique hit landed by the user. */
    public static TechniqueSource of(LivingEntity user, AbilityCore<?> core) {
        return new TechniqueSource(user, user, core);
    }

    /** A technique hit landed by another entity on behalf of the user. */
    public static TechniqueSource of(Entity direct, LivingEntity user, AbilityCore<?> core) {
        return new TechniqueSource(direct, user, core);
    }
}
