/* Stand-in for Mine Mine no Mi's ModI18n (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.init.i18n;

import net.minecraft.network.chat.Component;

/** Shared GUI texts. */
public final class ModI18n {
    /** The "hold shift for stats" hint. */
    public static final Component GUI_SHOW_ABILITY_STATS = Component.translatable("gui.mineminenomi.show_ability_stats");

    private ModI18n() {
    }
}
