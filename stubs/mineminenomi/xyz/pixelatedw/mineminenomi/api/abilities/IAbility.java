/* Stand-in for Mine Mine no Mi's IAbility (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.api.abilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;

/** An ability instance. */
public interface IAbility {
    AbilityCore<?> getCore();

    /** The icon shown for this instance when held by the entity (may be null). */
    ResourceLocation getIcon(LivingEntity entity);

    boolean hasComponent(AbilityComponentKey<?> key);
}
