/* Stand-in for Minecraft's LocalPlayer (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

/** The client's own player. */
public class LocalPlayer extends Player {
    public LocalPlayer() {}
}
