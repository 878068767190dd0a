/* Stand-in for AkumaLib's HakiCost (stubs/akumalib): the factories HitScan reads as bytecode; a plain value. */
package com.inovactio.akumalib.util;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.damagesources.IDamageSourceHandler;

/** Haki a user pays for a hit, once per use or every tick; paying lets the hit reach logia users. */
public final class HakiCost {
    private final LivingEntity user;
    private final float amount;
    private final boolean perTick;

    private HakiCost(LivingEntity user, float amount, boolean perTick) {
        this.user = user;
        this.amount = amount;
        this.perTick = perTick;
    }

    public static HakiCost perUse(LivingEntity user, float amount) {
        return new HakiCost(user, amount, false);
    }

    public static HakiCost perTick(LivingEntity user, float amount) {
        return new HakiCost(user, amount, true);
    }

    public LivingEntity getUser() {
        return user;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isPerTick() {
        return perTick;
    }

    /** Marks the source as bypassing logia (the haki is paid) and returns it. */
    public <S extends IDamageSourceHandler> S applyTo(S source) {
        source.bypassLogia();
        return source;
    }
}
