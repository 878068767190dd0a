/* Stand-in for Mine Mine no Mi's SourceElement (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.api.damagesources;

import net.minecraft.resources.ResourceLocation;

/** The element of a hit. NONE has no badge texture. */
public enum SourceElement {
    NONE(false), FIRE(true), ICE(true), LIGHTNING(true), MAGMA(true), SHOCKWAVE(true), EXPLOSION(true);

    private final ResourceLocation texture;

    SourceElement(boolean textured) {
        this.texture = textured ? ResourceLocation.fromNamespaceAndPath("mineminenomi",
                "textures/gui/icons/elements/" + name().toLowerCase(java.util.Locale.ROOT) + ".png") : null;
    }

    /** {@code mineminenomi:textures/gui/icons/elements/<name>.png}, or null for NONE. */
    public ResourceLocation getTexture() {
        return texture;
    }
}
