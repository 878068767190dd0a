/* Stand-in for Mine Mine no Mi's ModAbilityComponents (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.init;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;

/** The component keys, as suppliers of one shared key each ({@code mineminenomi:<name>}). */
public final class ModAbilityComponents {
    public static final Supplier<AbilityComponentKey<Object>> ITEM_SPAWN = key("item_spawn");
    public static final Supplier<AbilityComponentKey<Object>> PROJECTILE = key("projectile");
    public static final Supplier<AbilityComponentKey<Object>> DAMAGE = key("damage");
    public static final Supplier<AbilityComponentKey<Object>> EXPLOSION = key("explosion");

    private ModAbilityComponents() {
    }

    private static Supplier<AbilityComponentKey<Object>> key(String name) {
        AbilityComponentKey<Object> key = new AbilityComponentKey<>(ResourceLocation.fromNamespaceAndPath("mineminenomi", name));
        return () -> key;
    }
}
