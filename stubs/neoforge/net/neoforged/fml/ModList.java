/* Stand-in for NeoForge's ModList (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModFileInfo;

/** The mods ModLoader has loaded, in load order, and the files they came from. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final List<IModFileInfo> files = new ArrayList<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    /** The container of a loaded mod, or empty for an unknown id. */
    public synchronized Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** The mod files in load order (mods added without a folder have none). */
    public synchronized List<IModFileInfo> getModFiles() {
        return List.copyOf(files);
    }

    synchronized void add(ModContainer container, IModFileInfo file) {
        if (mods.containsKey(container.getModId())) {
            throw new IllegalStateException("mod " + container.getModId() + " is already loaded");
        }
        mods.put(container.getModId(), container);
        if (file != null) {
            files.add(file);
        }
    }

    synchronized void remove(ModContainer container, IModFileInfo file) {
        mods.remove(container.getModId(), container);
        if (file != null) {
            files.remove(file);
        }
    }

    synchronized List<ModContainer> containers() {
        return List.copyOf(mods.values());
    }

    synchronized void clear() {
        mods.clear();
        files.clear();
    }
}
