/* Stand-in for NeoForge's RegisterClientReloadListenersEvent (stubs/neoforge): only what net.jaltelor calls, plus getListeners(). */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

/** Posted on the mod buses so mods can hand in listeners to run on every resource reload. */
public class RegisterClientReloadListenersEvent extends Event {
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    public RegisterClientReloadListenersEvent() {
    }

    public synchronized void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    /** Host side: the listeners registered so far, in order. */
    public synchronized List<ResourceManagerReloadListener> getListeners() {
        return List.copyOf(listeners);
    }
}
