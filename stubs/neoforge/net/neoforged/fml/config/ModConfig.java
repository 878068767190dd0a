/* Stand-in for NeoForge's ModConfig (stubs/neoforge): only what net.jaltelor calls, plus host-side getters. */
package net.neoforged.fml.config;

import java.util.Objects;

import net.neoforged.neoforge.common.ModConfigSpec;

/** A config a mod registered: its type, its spec and the file name it lives in. */
public class ModConfig {
    /** Where a config applies; the stand-in host only knows client configs. */
    public enum Type {
        CLIENT
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
        this.type = Objects.requireNonNull(type, "type");
        this.spec = Objects.requireNonNull(spec, "spec");
        Objects.requireNonNull(modId, "modId");
        this.fileName = Objects.requireNonNull(fileName, "fileName");
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public Type getType() {
        return type;
    }

    /** The file name inside the config folder, e.g. "jaltelor-client.toml". */
    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "ModConfig[" + fileName + "]";
    }
}
