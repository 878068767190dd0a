/* Stand-in for NeoForge's IModFileInfo (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

/** One entry of ModList.getModFiles(): gives access to the mod file. */
public interface IModFileInfo {
    IModFile getFile();
}
