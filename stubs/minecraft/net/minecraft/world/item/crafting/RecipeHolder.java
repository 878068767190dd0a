/* Stand-in for Minecraft's RecipeHolder (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A recipe with its id. */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
