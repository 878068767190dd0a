/* Stand-in for Minecraft's MobEffect (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A status effect; its name comes from its id in BuiltInRegistries.MOB_EFFECT. */
public class MobEffect {
    public MobEffect() {}

    /** "effect.<ns>.<path>", or "effect.unregistered" when not in MOB_EFFECT. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }
}
