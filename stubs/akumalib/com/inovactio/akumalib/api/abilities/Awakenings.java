/* Stand-in for AkumaLib's Awakenings (stubs/akumalib): only what net.jaltelor calls, plus the host side. */
package com.inovactio.akumalib.api.abilities;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/** Which abilities AkumaLib treats as awakenings; the host marks them. */
public final class Awakenings {
    private static final Set<AbilityCore<?>> AWAKENINGS = ConcurrentHashMap.newKeySet();

    private Awakenings() {
    }

    public static boolean isAwakening(AbilityCore<?> core) {
        return core != null && AWAKENINGS.contains(core);
    }

    /** Host side: marks the core as an awakening. */
    public static void register(AbilityCore<?> core) {
        AWAKENINGS.add(core);
    }

    /** Host side: unmarks everything. */
    public static void clear() {
        AWAKENINGS.clear();
    }
}
