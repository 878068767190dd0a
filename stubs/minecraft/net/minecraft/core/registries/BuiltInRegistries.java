/* Stand-in for Minecraft's BuiltInRegistries (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The game's registries. clear() on ITEM keeps Items.AIR/CHEST/APPLE (they are registered again),
 * and clear() on REGISTRY keeps ITEM and MOB_EFFECT.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(ResourceKey.createRegistryKey(id("item"))) {
        @Override public synchronized void clear() {
            super.clear();
            Items.registerVanilla(this);
        }
    };

    public static final MappedRegistry<MobEffect> MOB_EFFECT = new MappedRegistry<>(ResourceKey.createRegistryKey(id("mob_effect")));

    /** The registry of registries. */
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(id("root"))) {
        @Override public synchronized void clear() {
            super.clear();
            registerBuiltIns(this);
        }
    };

    static {
        registerBuiltIns(REGISTRY);
        Items.registerVanilla(ITEM);
    }

    private static void registerBuiltIns(MappedRegistry<Registry<?>> root) {
        Registry.register(root, ITEM.key().location(), ITEM);
        Registry.register(root, MOB_EFFECT.key().location(), MOB_EFFECT);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }
}
