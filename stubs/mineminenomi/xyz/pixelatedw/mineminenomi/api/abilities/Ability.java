/* Stand-in for Mine Mine no Mi's base ability class (stubs/mineminenomi): host side, so tests and examples can make moves. */
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;

/**
 * A plain ability instance: its core and the components it carries. Make one from a core's factory,
 * e.g. {@code new AbilityCore<>(name, category, type, Ability::new)}; subclass it for moves with code.
 */
public class Ability implements IAbility {
    private final AbilityCore<?> core;
    private final Set<AbilityComponentKey<?>> components = new LinkedHashSet<>();

    public Ability(AbilityCore<?> core) {
        this.core = core;
    }

    @Override
    public AbilityCore<?> getCore() {
        return core;
    }

    /** The core's icon. */
    @Override
    public ResourceLocation getIcon(LivingEntity entity) {
        return core.getIcon();
    }

    @Override
    public boolean hasComponent(AbilityComponentKey<?> key) {
        return components.contains(key);
    }

    /** Host side: gives the ability these components (e.g. ModAbilityComponents.DAMAGE.get()). */
    public Ability addComponents(AbilityComponentKey<?>... keys) {
        Collections.addAll(components, keys);
        return this;
    }
}
