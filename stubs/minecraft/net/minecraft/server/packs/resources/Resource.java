/* Stand-in for Minecraft's Resource (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A found resource file. */
public class Resource {
    private final URL url;

    public Resource(URL url) {
        this.url = url;
    }

    public InputStream open() throws IOException {
        return url.openStream();
    }
}
