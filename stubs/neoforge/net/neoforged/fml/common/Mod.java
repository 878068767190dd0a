/* Stand-in for NeoForge's @Mod (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** Marks a mod's entry class; ModLoader reads it to find the mod id and the sides it runs on. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();

    /** The sides on which the class is constructed. */
    Dist[] dist() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
