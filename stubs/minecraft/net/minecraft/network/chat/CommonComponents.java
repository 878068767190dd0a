/* Stand-in for Minecraft's CommonComponents (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat;

/** Shared GUI texts. */
public final class CommonComponents {
    private CommonComponents() {}

    public static final Component GUI_DONE = Component.translatable("gui.done");
}
