/* Stand-in for Mine Mine no Mi's AbilitiesListScreen (stubs/mineminenomi): what net.jaltelor reads by reflection, plus the host side. */
package xyz.pixelatedw.mineminenomi.ui.screens;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityDescriptionLine;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityTooltip;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.IDescriptiveAbility;
import xyz.pixelatedw.mineminenomi.data.entity.AbilityData;
import xyz.pixelatedw.mineminenomi.ui.panel.AbilitiesListScrollPanel;

/**
 * The Abilities screen. Its list panel (private field {@code abilitiesList}) is built in init(),
 * so it is null until the screen is opened with Minecraft.setScreen.
 */
public class AbilitiesListScreen extends Screen {
    private final Player player;
    private final List<? extends AbilityCore<?>> shown;
    private AbilitiesListScrollPanel abilitiesList;

    /** Lists the given abilities. */
    public AbilitiesListScreen(Player player, List<? extends AbilityCore<?>> abilities) {
        super(Component.translatable("gui.mineminenomi.abilities"));
        this.player = player;
        this.shown = abilities;
    }

    @Override
    protected void init() {
        List<? extends AbilityCore<?>> entries = shown != null ? shown
                : AbilityData.get(player).map(AbilityData::getUnlockedAbilities).orElse(List.of());
        abilitiesList = new AbilitiesListScrollPanel(entries);
    }

    /** Host side: the list panel, null before init(). */
    public AbilitiesListScrollPanel getAbilitiesList() {
        return abilitiesList;
    }

    /**
     * Fills a tooltip for the ability. The first call on an empty tooltip adds the name and a blank
     * line (priority 9999), the non-advanced description lines (9998), the advanced ones (5000), what
     * an IDescriptiveAbility appends, and last the id line {@code "\n§7" + id} (Integer.MIN_VALUE).
     * Later calls (after cyclePage) add nothing: the tooltip pages itself. Returns the tooltip.
     */
    private static AbilityTooltip generateAbilityTooltip(IAbility ability, AbilityTooltip tooltip) {
        if (tooltip.count() > 0) {
            return tooltip;
        }
        AbilityCore<?> core = ability.getCore();
        Player player = tooltip.getPlayer();
        tooltip.add(9999, core.getLocalizedName());
        tooltip.add(9999, Component.literal(" "));
        for (AbilityDescriptionLine line : core.getDescription()) {
            tooltip.add(line.isAdvanced() ? 5000 : 9998, line.getTextComponent(player, ability));
        }
        if (ability instanceof IDescriptiveAbility descriptive) {
            descriptive.appendDescription(player, tooltip);
        }
        if (core.getRegistryKey() != null) {
            tooltip.add(Integer.MIN_VALUE, Component.literal("\n§7" + core.getRegistryKey()));
        }
        return tooltip;
    }
}
