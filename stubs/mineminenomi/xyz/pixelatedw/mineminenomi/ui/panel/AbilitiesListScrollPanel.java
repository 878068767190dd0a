/* Stand-in for Mine Mine no Mi's AbilitiesListScrollPanel (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.ui.panel;

import java.util.List;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/** The scrolling list of abilities on the Abilities screen, with the entry under the mouse. */
public class AbilitiesListScrollPanel {
    private AbilityCore<?> hovered;

    public AbilitiesListScrollPanel(List<? extends AbilityCore<?>> entries) {
    }

    /** The entry under the mouse, or null. */
    public AbilityCore<?> getHoveredEntry() {
        return hovered;
    }

    /** Host side: what the mouse is over (null for nothing). Any core is accepted, listed or not. */
    public void setHoveredEntry(AbilityCore<?> core) {
        this.hovered = core;
    }
}
