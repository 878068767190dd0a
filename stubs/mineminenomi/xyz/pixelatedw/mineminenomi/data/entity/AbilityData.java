/* Stand-in for Mine Mine no Mi's AbilityData (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.data.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/** The abilities an entity has unlocked. Attached per entity by the host with {@link #attach}; absent otherwise. */
public final class AbilityData {
    private static final Map<LivingEntity, AbilityData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private final Set<AbilityCore<?>> unlocked = new LinkedHashSet<>();

    private AbilityData() {
    }

    public static Optional<AbilityData> get(LivingEntity entity) {
        return entity == null ? Optional.empty() : Optional.ofNullable(DATA.get(entity));
    }

    /** Host side: the entity's data, attached now if it had none. */
    public static AbilityData attach(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new AbilityData());
    }

    public boolean hasUnlockedAbility(AbilityCore<?> core) {
        return unlocked.contains(core);
    }

    /** Host side. */
    public AbilityData unlock(AbilityCore<?> core) {
        unlocked.add(core);
        return this;
    }

    /** The unlocked abilities, in unlock order. */
    public List<AbilityCore<?>> getUnlockedAbilities() {
        return new ArrayList<>(unlocked);
    }
}
