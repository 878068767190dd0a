/* Stand-in for Minecraft's AbstractButton (stubs/minecraft): the shared part of Button and CycleButton. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A clickable widget with bounds and a message; a tooltip is accepted and not kept. */
public abstract class AbstractButton {
    private final int x, y, width, height;
    private Component message;

    protected AbstractButton(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Clicks the button. */
    public abstract void onPress();

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public void setTooltip(Tooltip tooltip) { }
}
