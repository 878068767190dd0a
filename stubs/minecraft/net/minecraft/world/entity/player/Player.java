/* Stand-in for Minecraft's Player (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

/** A player. */
public class Player extends LivingEntity {
    public Player() {}
}
