/* Stand-in for Mine Mine no Mi's ModifyDevilFruitEvent (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.events.ability;

import java.util.function.Supplier;

import net.neoforged.bus.api.Event;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * Posted on NeoForge.EVENT_BUS to let mods change the abilities a fruit grants. Listeners may edit
 * the array in place; getAbilities() after the post is the result.
 */
public class ModifyDevilFruitEvent extends Event {
    private final Supplier<? extends AbilityCore<?>>[] abilities;

    public ModifyDevilFruitEvent(AkumaNoMiItem fruit, Supplier<? extends AbilityCore<?>>[] abilities) {
        this.abilities = abilities;
    }

    public Supplier<? extends AbilityCore<?>>[] getAbilities() {
        return abilities;
    }
}
