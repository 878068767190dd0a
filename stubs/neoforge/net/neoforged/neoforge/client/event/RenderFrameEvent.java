/* Stand-in for NeoForge's RenderFrameEvent (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS around each rendered frame. */
public class RenderFrameEvent extends Event {
    public RenderFrameEvent() {
    }

    /** The frame has been rendered. */
    public static class Post extends RenderFrameEvent {
        public Post() {
        }
    }
}
