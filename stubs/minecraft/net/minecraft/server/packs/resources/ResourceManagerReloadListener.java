/* Stand-in for Minecraft's ResourceManagerReloadListener (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.server.packs.resources;

/** Told when resources have been reloaded. */
@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
