/* Stand-in for NeoForge's IModInfo (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.neoforgespi.language;

/** Descriptive data of one mod. */
public interface IModInfo {
    String getDisplayName();
}
