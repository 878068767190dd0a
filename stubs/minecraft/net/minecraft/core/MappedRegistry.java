/* Stand-in for Minecraft's MappedRegistry (stubs/minecraft): only what net.jaltelor calls, plus clear() for hosts. */
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A writable registry: ids and values both unique (values compared by identity). */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Minecraft's MappedRegistry can be frozen, after which registering throws, and it gives each
     * entry a numeric id and a holder; this stub keeps neither, so adding works at any time.
     */
    synchronized void add(ResourceLocation id, T value) {
        if (id == null || value == null) throw new IllegalArgumentException("Null id or value in " + key);
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key + ": " + id + " and " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
    }

    /** Host side: forgets every entry. */
    public synchronized void clear() {
        byId.clear();
        byValue.clear();
    }

    @Override public synchronized T get(ResourceLocation id) { return id == null ? null : byId.get(id); }

    @Override public synchronized boolean containsKey(ResourceLocation id) { return id != null && byId.containsKey(id); }

    @Override public synchronized ResourceLocation getKey(T value) { return value == null ? null : byValue.get(value); }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public synchronized Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
