/* Stand-in for Minecraft's Item (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An item type; its name comes from its id in BuiltInRegistries.ITEM. */
public class Item {
    public Item(Item.Properties properties) {
    }

    /** "item.<ns>.<path>" ('/' in the path becomes '.'), or "item.unregistered" when not in ITEM. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** Item settings; none are needed here. */
    public static class Properties {
        public Properties() {}
    }

    /** What a tooltip is built in; EMPTY stands for "no level". */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
