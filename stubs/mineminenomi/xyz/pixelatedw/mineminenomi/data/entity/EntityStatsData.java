/* Stand-in for Mine Mine no Mi's EntityStatsData (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.data.entity;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/** An entity's stats (doriki). Attached per entity by the host with {@link #attach}; absent otherwise. */
public final class EntityStatsData {
    private static final Map<LivingEntity, EntityStatsData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private double doriki;

    private EntityStatsData() {
    }

    public static Optional<EntityStatsData> get(LivingEntity entity) {
        return entity == null ? Optional.empty() : Optional.ofNullable(DATA.get(entity));
    }

    /** Host side: the entity's data, attached now if it had none. */
    public static EntityStatsData attach(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new EntityStatsData());
    }

    public double getDoriki() {
        return doriki;
    }

    public EntityStatsData setDoriki(double doriki) {
        this.doriki = doriki;
        return this;
    }
}
