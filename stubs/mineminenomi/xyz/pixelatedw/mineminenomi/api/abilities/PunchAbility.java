/* Stand-in for Mine Mine no Mi's PunchAbility (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.abilities;

import net.minecraft.world.entity.LivingEntity;

/**
 * An ability that empowers the user's next punch. The rule "the hand must be empty" is the one
 * declared here; subclasses that need something else override canTriggerHit.
 */
public class PunchAbility extends Ability {
    private float punchDamage;

    public PunchAbility(AbilityCore<?> core) {
        this(core, 0f);
    }

    public PunchAbility(AbilityCore<?> core, float punchDamage) {
        super(core);
        this.punchDamage = punchDamage;
    }

    /** The damage the punch adds. */
    public float getPunchDamage() {
        return punchDamage;
    }

    /** Host side. */
    public PunchAbility setPunchDamage(float punchDamage) {
        this.punchDamage = punchDamage;
        return this;
    }

    /**
     * Whether the punch may land for this user. The stand-in entities hold no items, so the
     * empty-hand rule reduces to "there is a user".
     */
    public boolean canTriggerHit(LivingEntity user) {
        return user != null;
    }
}
