/* Stand-in for NeoForge's mod file (stubs/neoforge): a folder on disk plays the mod's jar. */
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

/** A mod file backed by a folder; the folder may be missing, then nothing is found in it. */
final class FolderModFile implements IModFile, IModFileInfo {
    private final Path root;

    FolderModFile(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public Path findResource(String... segments) {
        Path p = root;
        for (String s : segments) {
            p = p.resolve(s);
        }
        return p;
    }

    @Override
    public String getFileName() {
        Path name = root.getFileName();
        return name == null ? root.toString() : name.toString();
    }

    @Override
    public String toString() {
        return "ModFile[" + root + "]";
    }
}
