/* Stand-in for Minecraft's EntityType (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.level.Level;

/** A kind of entity, able to make new ones. */
public class EntityType<T extends Entity> {
    private final Function<Level, T> factory;

    public EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.apply(level);
    }
}
