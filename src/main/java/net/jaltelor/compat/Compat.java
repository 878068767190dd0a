/*
 * Answers AkumaLib questions for the rest of the code. It reports whether that mod is loaded,
 * looked up on first use and then cached. It also has awakening hooks that return false or null
 * whatever they are given.
 */
package net.jaltelor.compat;

import net.neoforged.fml.ModList;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/**
 * The bridge to AkumaLib. Only whether it is loaded is checked; the awakening hooks report nothing in
 * this build.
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

    /** Whether the move counts as an awakening move; never, in this build. */
    public static boolean isAwakening(AbilityCore<?> core) {
        return false;
    }

    public static boolean akumalibMixedBoxes() {
        return false;
    }

    public static boolean akumalibKeepWeights() {
        return false;
    }

    /** What an awakening path asks for. */
    public record AwakenPath(boolean dorikiEnabled, int doriki, int ticks, int idleTicks) {
    }

    /** The awakening path, or null when there is none. */
    public static AwakenPath awakenPath() {
        return null;
    }
}
