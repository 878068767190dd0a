/* Stand-in for Mine Mine no Mi's AbilityDamageSource (stubs/mineminenomi): built by ModDamageSources.ability; records what is set. */
package xyz.pixelatedw.mineminenomi.api.damagesources;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/** A damage source made by an ability: who hits (direct), who is credited (user), and with what. */
public class AbilityDamageSource extends DamageSource implements IDamageSourceHandler {
    private boolean unavoidable;
    private boolean bypassLogia;
    private final Map<SourceHakiNature, Float> added = new EnumMap<>(SourceHakiNature.class);
    private final Map<SourceHakiNature, Float> addedByAbility = new EnumMap<>(SourceHakiNature.class);
    private final Set<SourceType> types = EnumSet.noneOf(SourceType.class);

    /**
     * This stub ignores direct and user and passes neither to DamageSource, so it keeps only the
     * core's source types, unlike the mod's class, which records who hit and who is credited.
     */
    public AbilityDamageSource(Entity direct, Entity user, AbilityCore<?> core) {
        if (core != null) {
            types.addAll(core.getSourceTypes());
        }
    }

    @Override
    public void setUnavoidable() {
        unavoidable = true;
    }

    @Override
    public boolean isUnavoidable() {
        return unavoidable;
    }

    @Override
    public void addDamage(float amount, SourceHakiNature nature) {
        added.merge(nature, amount, Float::sum);
    }

    @Override
    public void addAbilityDamage(float amount, SourceHakiNature nature) {
        addedByAbility.merge(nature, amount, Float::sum);
    }

    @Override
    public float getAddedDamage(SourceHakiNature nature) {
        return added.getOrDefault(nature, 0f);
    }

    @Override
    public float getAddedAbilityDamage(SourceHakiNature nature) {
        return addedByAbility.getOrDefault(nature, 0f);
    }

    @Override
    public void bypassLogia() {
        bypassLogia = true;
    }

    @Override
    public boolean isBypassingLogia() {
        return bypassLogia;
    }

    @Override
    public void addType(SourceType type) {
        types.add(type);
    }

    @Override
    public Set<SourceType> getTypes() {
        return Collections.unmodifiableSet(types);
    }
}
