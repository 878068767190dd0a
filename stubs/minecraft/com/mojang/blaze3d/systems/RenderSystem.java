/* Stand-in for Minecraft's RenderSystem (stubs/minecraft): only what net.jaltelor calls. */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}
}
