/* Stand-in for NeoForge's IModFile (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

/** A mod's file (here: a folder on disk standing for the mod's jar). */
public interface IModFile {
    /** The path of the resource inside the file; it may not exist. */
    Path findResource(String... segments);

    /** The file's name, which identifies it among the loaded mod files. */
    String getFileName();
}
