/* Stand-in for NeoForge's Dist (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.api.distmarker;

/** The two sides a mod can be built for; the stand-in host always runs as CLIENT. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
