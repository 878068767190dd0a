/* Stand-in for Mine Mine no Mi's IDescriptiveAbility (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.api.abilities;

import net.minecraft.world.entity.player.Player;

/** An ability that adds its own lines to its tooltip. */
public interface IDescriptiveAbility {
    void appendDescription(Player player, AbilityTooltip tooltip);
}
