/* Stand-in for Minecraft's DamageSource (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.damagesource;

/** A cause of damage; only its class is looked at. */
public class DamageSource {
    public DamageSource() {}
}
