/* Stand-in for Minecraft's Registry (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.core;

import java.util.Iterator;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Id-to-value registry; iterates in registration order. */
public interface Registry<T> extends Iterable<T> {
    /** Null when nothing is registered under the id. */
    T get(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    /** Null when the value is not registered. */
    ResourceLocation getKey(T value);

    ResourceKey<? extends Registry<T>> key();

    @Override Iterator<T> iterator();

    /** Registers value under id (the registry must be a MappedRegistry) and returns it. */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (!(registry instanceof MappedRegistry<V> mapped))
            throw new UnsupportedOperationException("Not a writable registry: " + registry);
        mapped.add(id, value);
        return value;
    }
}
