/* Stand-in for Minecraft's ResourceKey (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** An id inside a given registry. */
public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = ResourceLocation.fromNamespaceAndPath("minecraft", "root");

    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** The key of a registry (it lives in the root registry). */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation id) {
        return new ResourceKey<>(ROOT, id);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return new ResourceKey<>(registry.location, id);
    }

    public ResourceLocation location() { return location; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && registry.equals(k.registry) && location.equals(k.location);
    }

    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
