/* Stand-in for Minecraft's RegistryAccess (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.core;

/** Handle to a level's registries; handed to Recipe.getResultItem, no members needed. */
public interface RegistryAccess {
}
