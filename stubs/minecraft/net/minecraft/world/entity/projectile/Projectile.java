/* Stand-in for Minecraft's Projectile (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

/** A thrown or shot entity. */
public class Projectile extends Entity {
    public Projectile() {}
}
