/* Stand-in for Minecraft's Minecraft (stubs/minecraft): only what net.jaltelor calls, plus host-side controls. */
package net.minecraft.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The client. Constructing one makes it the instance; execute/tell queue tasks that runTasks runs
 * (a task queued while tasks run waits for the next runTasks).
 */
public class Minecraft {
    private static volatile Minecraft instance;

    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public final Font font = new Font();

    private final Window window;
    private final ResourceManager resourceManager = Minecraft::findResource;
    private final List<Runnable> tasks = new ArrayList<>();
    private volatile boolean singleplayerServer;

    /** Host side: a client with a window of the given GUI-scaled size; becomes getInstance(). */
    public Minecraft(int guiScaledWidth, int guiScaledHeight) {
        this.window = new Window(guiScaledWidth, guiScaledHeight);
        instance = this;
    }

    /** Null before a client exists. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Host side: getInstance() answers null again. */
    public static void clearInstance() {
        instance = null;
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Queues a task for the next tick. */
    public void tell(Runnable task) {
        execute(task);
    }

    /** Host side: runs the tasks queued so far, in order. */
    public void runTasks() {
        List<Runnable> batch;
        synchronized (tasks) {
            batch = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : batch) task.run();
    }

    /** Removes the old screen (removed()), then shows and sizes the new one (may be null). */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null) old.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer;
    }

    /** Host side: whether an integrated server runs. */
    public void setSingleplayerServer(boolean running) {
        singleplayerServer = running;
    }

    /** Finds assets/<ns>/<path> on the class path. */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public Window getWindow() {
        return window;
    }

    private static Optional<Resource> findResource(net.minecraft.resources.ResourceLocation id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Minecraft.class.getClassLoader();
        URL url = loader.getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }
}
