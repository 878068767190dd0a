/*
 * Answers AkumaLib and AwakenPath questions for the rest of the code. It reports whether AkumaLib
 * is loaded, looked up on first use and then cached, and asks AkumaLibHooks and AwakenPathHooks
 * only when their mod is loaded, so their classes are never touched otherwise.
 */
package net.jaltelor.compat;

import net.neoforged.fml.ModList;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/**
 * The bridge to AkumaLib and AwakenPath. Without the mod, its hooks answer false or null.
 */
public final class Compat {
    /**
     * Null means not looked up yet; the boxed type is what lets akumalib() tell that apart from a
     * cached false.
     */
    private static Boolean akumalib;

    private Compat() {
    }

    /** Whether AkumaLib is loaded - looked up once, then remembered. */
    public static boolean akumalib() {
        if (akumalib == null) {
            akumalib = ModList.get().isLoaded("akumalib");
        }
        return akumalib;
    }

    /** Whether the move counts as an awakening move; never without AkumaLib. */
    public static boolean isAwakening(AbilityCore<?> core) {
        return akumalib() && AkumaLibHooks.isAwakening(core);
    }

    public static boolean akumalibMixedBoxes() {
        return akumalib() && AkumaLibHooks.mixedBoxes();
    }

    public static boolean akumalibKeepWeights() {
        return akumalib() && AkumaLibHooks.keepWeights();
    }

    /** What an awakening path asks for. */
    public record AwakenPath(boolean dorikiEnabled, int doriki, int ticks, int idleTicks) {
    }

    /** The awakening path, or null when there is none (AwakenPath not loaded). */
    public static AwakenPath awakenPath() {
        return ModList.get().isLoaded("awakenpath") ? AwakenPathHooks.read() : null;
    }
}
