/* Stand-in for NeoForge's ModContainer (stubs/neoforge): only what net.jaltelor calls, plus host-side getters. */
package net.neoforged.fml;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;

/**
 * One loaded mod: its id and display name, its own mod bus, the configs it registered and its
 * extension points. Built by ModLoader only.
 */
public class ModContainer {
    private final String modId;
    private final IModInfo modInfo;
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensionPoints = new ConcurrentHashMap<>();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    ModContainer(String modId, String displayName, IEventBus eventBus) {
        this.modId = Objects.requireNonNull(modId, "modId");
        this.modInfo = new Info(displayName == null ? modId : displayName);
        this.eventBus = Objects.requireNonNull(eventBus, "eventBus");
    }

    public String getModId() {
        return modId;
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    /** Host side: the mod's own bus (the one handed to its constructor). */
    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Records a config of the given type; the loader reads it from {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(spec, "spec");
        configs.add(new ModConfig(type, spec, modId, modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }

    /** Host side: the configs registered so far, in registration order. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }

    /** Keeps one value per extension point type; a later registration replaces an earlier one. */
    public <T> void registerExtensionPoint(Class<T> point, T value) {
        Objects.requireNonNull(point, "point");
        extensionPoints.put(point, point.cast(Objects.requireNonNull(value, "value")));
    }

    /** Host side: the value registered for the extension point, if any. */
    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(point::cast);
    }

    @Override
    public String toString() {
        return "ModContainer[" + modId + "]";
    }

    private record Info(String displayName) implements IModInfo {
        @Override
        public String getDisplayName() {
            return displayName;
        }
    }
}
