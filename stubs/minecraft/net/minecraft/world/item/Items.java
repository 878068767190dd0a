/* Stand-in for Minecraft's Items (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.item;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The three vanilla items the project names; always registered in BuiltInRegistries.ITEM. */
public final class Items {
    private Items() {}

    public static final Item AIR = new Item(new Item.Properties());
    public static final Item CHEST = new Item(new Item.Properties());
    public static final Item APPLE = new Item(new Item.Properties());

    static {
        // Makes sure BuiltInRegistries is set up, which registers the items above.
        BuiltInRegistries.ITEM.key();
    }

    /** Registers AIR, CHEST and APPLE (called by BuiltInRegistries, also after ITEM.clear()). */
    public static void registerVanilla(MappedRegistry<Item> registry) {
        Registry.register(registry, ResourceLocation.fromNamespaceAndPath("minecraft", "air"), AIR);
        Registry.register(registry, ResourceLocation.fromNamespaceAndPath("minecraft", "chest"), CHEST);
        Registry.register(registry, ResourceLocation.fromNamespaceAndPath("minecraft", "apple"), APPLE);
    }
}
