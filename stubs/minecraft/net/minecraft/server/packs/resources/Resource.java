/* Stand-in for Minecraft's Resource (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.server.packs.resources;

import java.net.URL;

/** A found resource file. */
public class Resource {
    public Resource(URL url) {
    }
}
