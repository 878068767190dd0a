/* Stand-in for Minecraft's Screen (stubs/minecraft): only what net.jaltelor calls, plus init(Minecraft,int,int)/renderables() for hosts. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

/** A GUI screen holding widgets. */
public abstract class Screen {
    public int width;
    public int height;
    protected Font font;
    protected final Component title;
    protected Minecraft minecraft;
    private final List<Object> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sets the size and client, drops the widgets and builds them again through init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    /** Adds the widgets. */
    protected void init() {
    }

    /** Draws each button's message centred on the button, in white. */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Object widget : renderables) {
            if (widget instanceof AbstractButton b) {
                g.drawCenteredString(font, b.getMessage(), b.getX() + b.getWidth() / 2,
                        b.getY() + (b.getHeight() - 8) / 2, 0xFFFFFF);
            }
        }
    }

    /** Closes the screen. */
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    /** Called when the screen stops being shown. */
    public void removed() {
    }

    protected <T> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** Host side: the widgets, in the order added. */
    public List<Object> renderables() {
        return Collections.unmodifiableList(renderables);
    }
}
