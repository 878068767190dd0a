/* Stand-in for Minecraft's TooltipFlag (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.item;

/** Whether advanced tooltips (F3+H) are on. */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
