/* Stand-in for Mine Mine no Mi's SourceType (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.api.damagesources;

import net.minecraft.resources.ResourceLocation;

/** How a hit is delivered. INDIRECT and FRIENDLY have no badge texture. */
public enum SourceType {
    PHYSICAL(true), FIST(true), SLASH(true), BLUNT(true), PROJECTILE(true), BULLET(true),
    INDIRECT(false), FRIENDLY(false);

    private final ResourceLocation texture;

    SourceType(boolean textured) {
        this.texture = textured ? ResourceLocation.fromNamespaceAndPath("mineminenomi",
                "textures/gui/icons/types/" + name().toLowerCase(java.util.Locale.ROOT) + ".png") : null;
    }

    /** {@code mineminenomi:textures/gui/icons/types/<name>.png}, or null for INDIRECT and FRIENDLY. */
    public ResourceLocation getTexture() {
        return texture;
    }
}
