/* Stand-in for Minecraft's Level (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.level;

/** A world. */
public class Level {
    public Level() {}
}
