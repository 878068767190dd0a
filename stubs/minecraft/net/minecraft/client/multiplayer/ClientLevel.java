/* Stand-in for Minecraft's ClientLevel (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** The world the client shows; holds its recipes. */
public class ClientLevel extends Level {
    private final RecipeManager recipes = new RecipeManager();
    private final RegistryAccess registries = new RegistryAccess() {};

    public ClientLevel() {}

    public RecipeManager getRecipeManager() { return recipes; }

    public RegistryAccess registryAccess() { return registries; }
}
