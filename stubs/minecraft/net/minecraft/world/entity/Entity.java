/* Stand-in for Minecraft's Entity (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.entity;

/** Anything in a world. */
public class Entity {
    public Entity() {}
}
