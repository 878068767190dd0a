/* Stand-in for Mine Mine no Mi's AbilityDescriptionLine (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * One line of an ability's description. A static line has fixed text; a dynamic line is computed
 * for a player and an ability instance and has no static text. Advanced lines are stat lines.
 */
public final class AbilityDescriptionLine {
    private final Component staticText;
    private final BiFunction<Player, IAbility, Component> dynamic;
    private final boolean advanced;

    private AbilityDescriptionLine(Component staticText, BiFunction<Player, IAbility, Component> dynamic, boolean advanced) {
        this.staticText = staticText;
        this.dynamic = dynamic;
        this.advanced = advanced;
    }

    /** A fixed line. */
    public static AbilityDescriptionLine of(Component text) {
        return new AbilityDescriptionLine(text, null, false);
    }

    /** A line computed per player and ability; getStaticTextComponent() is null. */
    public static AbilityDescriptionLine dynamic(BiFunction<Player, IAbility, Component> text) {
        return new AbilityDescriptionLine(null, text, false);
    }

    public boolean isAdvanced() {
        return advanced;
    }

    /** The line for this player and ability: the computed text, or a copy of the fixed text. */
    public Component getTextComponent(Player player, IAbility ability) {
        return dynamic != null ? dynamic.apply(player, ability) : staticText.copy();
    }

    /** The fixed text, or null for a computed line. */
    public Component getStaticTextComponent() {
        return staticText;
    }
}
