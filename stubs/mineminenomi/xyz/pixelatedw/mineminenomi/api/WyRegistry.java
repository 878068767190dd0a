/* Stand-in for Mine Mine no Mi's WyRegistry (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/**
 * The ability registry. Hosts and tests add cores with
 * {@code Registry.register(WyRegistry.ABILITIES, id, core)} and start afresh with {@code ABILITIES.clear()}.
 */
public final class WyRegistry {
    /** The registry's own key: {@code mineminenomi:abilities}. */
    public static final ResourceKey<Registry<AbilityCore<?>>> ABILITIES_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("mineminenomi", "abilities"));

    public static final MappedRegistry<AbilityCore<?>> ABILITIES = new MappedRegistry<>(ABILITIES_KEY);

    static {
        registerInRoot();
    }

    private WyRegistry() {
    }

    /**
     * Puts ABILITIES into BuiltInRegistries.REGISTRY under {@code mineminenomi:abilities} unless it is
     * already there (host side: call again after the root registry was cleared).
     */
    public static synchronized void registerInRoot() {
        if (!BuiltInRegistries.REGISTRY.containsKey(ABILITIES_KEY.location())) {
            Registry.register(BuiltInRegistries.REGISTRY, ABILITIES_KEY.location(), ABILITIES);
        }
    }
}
