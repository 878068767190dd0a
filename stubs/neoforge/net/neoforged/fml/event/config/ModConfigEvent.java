/* Stand-in for NeoForge's ModConfigEvent (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.fml.event.config;

import java.util.Objects;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;

/** Fired on a mod's bus when one of its configs is loaded or reloaded from its file. */
public class ModConfigEvent extends Event {
    private final ModConfig config;

    public ModConfigEvent(ModConfig config) {
        this.config = Objects.requireNonNull(config, "config");
    }

    public ModConfig getConfig() {
        return config;
    }

    /** The first load of a config file. */
    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }

    /** A config file read again after it changed. */
    public static class Reloading extends ModConfigEvent {
        public Reloading(ModConfig config) {
            super(config);
        }
    }
}
