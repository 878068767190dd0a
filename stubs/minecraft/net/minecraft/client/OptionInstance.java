/* Stand-in for Minecraft's OptionInstance (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client;

import net.minecraft.client.gui.components.Tooltip;

/** Holder of the option tooltip callback. */
public final class OptionInstance<T> {
    private OptionInstance() {}

    /** The tooltip for a value (null for none). */
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }
}
