/* Stand-in for Minecraft's ResourceManager (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Looks up resource files by id. */
public interface ResourceManager {
    /** Empty when there is no such file. */
    Optional<Resource> getResource(ResourceLocation id);
}
