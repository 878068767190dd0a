/* Stand-in for Minecraft's Tooltip (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget's hover text. */
public final class Tooltip {
    private Tooltip() {
    }

    public static Tooltip create(Component message) {
        return new Tooltip();
    }
}
