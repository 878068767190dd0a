/* Stand-in for Minecraft's ItemStack (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** One item; empty when the item is null or AIR. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR;
    }

    /** AIR for an empty stack. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    @Override public String toString() {
        return "1 " + getItem();
    }
}
