/* Stand-in for Mine Mine no Mi's HakiData (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.data.entity;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/** An entity's haki experience per type. Attached per entity by the host with {@link #attach}; absent otherwise. */
public final class HakiData {
    private static final Map<LivingEntity, HakiData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private float busoshoku;
    private float kenbunshoku;
    private float haoshoku;

    private HakiData() {
    }

    public static Optional<HakiData> get(LivingEntity entity) {
        return entity == null ? Optional.empty() : Optional.ofNullable(DATA.get(entity));
    }

    /** Host side: the entity's data, attached now if it had none. */
    public static HakiData attach(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new HakiData());
    }

    public float getBusoshokuHakiExp() {
        return busoshoku;
    }

    /** The three kinds added up. */
    public float getTotalHakiExp() {
        return busoshoku + kenbunshoku + haoshoku;
    }

    public HakiData setBusoshokuHakiExp(float exp) {
        this.busoshoku = exp;
        return this;
    }
}
