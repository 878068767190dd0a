/* Stand-in for AwakenPath's UnlockConfig (stubs/awakenpath): only what net.jaltelor calls, as ModConfigSpec values. */
package com.inovactio.awakenpath.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** How awakenings unlock. Tests change values with {@code .set(...)}. */
public final class UnlockConfig {
    public static final ModConfigSpec SPEC;

    /** Awakenings can unlock by doriki. Default true. */
    public static final ModConfigSpec.BooleanValue UNLOCK_WITH_DORIKI;
    /** Doriki needed; negative means the server's doriki limit. Default -1. */
    public static final ModConfigSpec.IntValue UNLOCK_DORIKI_THRESHOLD;
    /** Ticks of holding the fruit's power before it awakens. Default 72000. */
    public static final ModConfigSpec.IntValue UNLOCK_TIME_WITH_FRUIT;
    /** Idle ticks after which the unlock timer stops counting. Default 6000. */
    public static final ModConfigSpec.IntValue IDLE_LIMIT;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Awakenings unlock by doriki");
        UNLOCK_WITH_DORIKI = b.define("unlockWithDoriki", true);
        b.comment("Doriki needed, negative for the server's doriki limit");
        UNLOCK_DORIKI_THRESHOLD = b.defineInRange("unlockDorikiThreshold", -1, -1, Integer.MAX_VALUE);
        b.comment("Ticks with the fruit before it awakens");
        UNLOCK_TIME_WITH_FRUIT = b.defineInRange("unlockTimeWithFruit", 72_000, 0, Integer.MAX_VALUE);
        b.comment("Idle ticks before the timer pauses");
        IDLE_LIMIT = b.defineInRange("idleLimit", 6_000, 0, Integer.MAX_VALUE);
        SPEC = b.build();
    }

    private UnlockConfig() {
    }
}
