/* Stand-in for Minecraft's LivingEntity (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.entity;

/** An entity with health. */
public class LivingEntity extends Entity {
    public LivingEntity() {}
}
