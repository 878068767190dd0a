/* Stand-in for AkumaLib's HakiCost (stubs/akumalib): the factories HitScan reads as bytecode; a plain value. */
package com.inovactio.akumalib.util;

import net.minecraft.world.entity.LivingEntity;

/** Haki a user pays for a hit, once per use or every tick; paying lets the hit reach logia users. */
public final class HakiCost {
    private HakiCost() {
    }

    public static HakiCost perUse(LivingEntity user, float amount) {
        return new HakiCost();
    }

    public static HakiCost perTick(LivingEntity user, float amount) {
        return new HakiCost();
    }
}
