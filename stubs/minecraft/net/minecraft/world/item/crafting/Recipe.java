/* Stand-in for Minecraft's Recipe (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

/** A recipe; only its result matters here. */
public interface Recipe<T> {
    ItemStack getResultItem(RegistryAccess registries);
}
