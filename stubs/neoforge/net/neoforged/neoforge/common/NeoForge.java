/* Stand-in for NeoForge's NeoForge class (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game-wide event bus (the real bus library). */
public final class NeoForge {
    /** Not final: ModLoader.reset() and tests replace it with a fresh bus to start over. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
