/* Stand-in for Minecraft's Window (stubs/minecraft): only what net.jaltelor calls. */
package com.mojang.blaze3d.platform;

/** The game window, sized in GUI-scaled pixels; there is no native window (handle 0). */
public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() { return guiScaledWidth; }

    public int getGuiScaledHeight() { return guiScaledHeight; }

    /** The native GLFW handle: 0 (none). */
    public long getWindow() { return 0L; }
}
