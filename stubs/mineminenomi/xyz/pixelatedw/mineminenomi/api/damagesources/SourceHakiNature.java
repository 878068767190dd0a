/* Stand-in for Mine Mine no Mi's SourceHakiNature (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.api.damagesources;

import net.minecraft.resources.ResourceLocation;

/** Which haki a hit carries. UNKNOWN has no badge texture. */
public enum SourceHakiNature {
    UNKNOWN(false), HARDENING(true), IMBUING(true), SPECIAL(true);

    private final ResourceLocation texture;

    SourceHakiNature(boolean textured) {
        this.texture = textured ? ResourceLocation.fromNamespaceAndPath("mineminenomi",
                "textures/gui/icons/haki/" + name().toLowerCase(java.util.Locale.ROOT) + ".png") : null;
    }

    /** {@code mineminenomi:textures/gui/icons/haki/<name>.png}, or null for UNKNOWN. */
    public ResourceLocation getTexture() {
        return texture;
    }
}
