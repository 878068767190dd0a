/* Stand-in for Mine Mine no Mi's IDamageSourceHandler (stubs/mineminenomi): the calls HitScan reads as bytecode, plus getters. */
package xyz.pixelatedw.mineminenomi.api.damagesources;

import java.util.Set;

/**
 * What a move may change on its damage source. HitScan recognises these calls only when their
 * owner is this interface, i.e. when the receiver's static type is IDamageSourceHandler
 * (e.g. {@code IDamageSourceHandler h = ModDamageSources.ability(user, core); h.setUnavoidable();}).
 */
public interface IDamageSourceHandler {
    /** The hit cannot be dodged. */
    void setUnavoidable();

    boolean isUnavoidable();

    /** Extra damage carried by the given haki nature. */
    void addDamage(float amount, SourceHakiNature nature);

    /** Extra damage from the ability itself, counted under the given haki nature. */
    void addAbilityDamage(float amount, SourceHakiNature nature);

    /** Extra damage added with addDamage for this nature. */
    float getAddedDamage(SourceHakiNature nature);

    /** Extra damage added with addAbilityDamage for this nature. */
    float getAddedAbilityDamage(SourceHakiNature nature);

    /** The hit reaches logia users. */
    void bypassLogia();

    boolean isBypassingLogia();

    void addType(SourceType type);

    Set<SourceType> getTypes();
}
