/* Stand-in for Minecraft's RenderSystem (stubs/minecraft): only what net.jaltelor calls. */
package com.mojang.blaze3d.systems;

/** Render state; only blending is tracked. */
public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    /** Host side: whether blending is on. */
    public static boolean isBlendEnabled() { return blend; }
}
