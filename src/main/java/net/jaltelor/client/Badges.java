/*
 * Builds the list of badges shown beside a move from its ability core, in a fixed order: the haki
 * nature badge, then one per source type, then the element badge. Each value is read through
 * Guard.get with a fallback. Anything whose texture is null gets no badge. Haki and type badges
 * are marked for tinting and the element badge is not, and each one carries a translated tooltip.
 */
package net.jaltelor.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.jaltelor.util.Guard;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceType;

/**
 * The small badges drawn beside a move: what kind of haki it counts as, its
 * source types and the element it carries. Each one is a 10 pixel image
 * stepped every 12.
 *
 * <p>Haki and source type badges are tinted; element badges keep their own
 * colours.
 */
public final class Badges {

    /** A dark grey tint. */
    public static final int TINT = 0x333333;
    public static final int SIZE = 10;
    public static final int STEP = 12;

    /** An image to draw and what hovering it says. */
    public record Badge(ResourceLocation texture, boolean tinted, Component tooltip) {
    }

    private Badges() {
    }

    public static List<Badge> of(AbilityCore<?> core) {
        List<Badge> out = new ArrayList<>();

        // Falls back to UNKNOWN, which gets a badge only if that nature has a texture.
        SourceHakiNature nature = Guard.get("haki nature", core::getSourceHakiNature, SourceHakiNature.UNKNOWN);
        if (nature.getTexture() != null) {
            out.add(new Badge(nature.getTexture(), true, Component.translatable("jedf.haki.summary",
                    Component.translatable("jedf.haki.type." + nature.name().toLowerCase(Locale.ROOT)))));
        }

        // Badges follow the order of the list getSourceTypes returns.
        List<SourceType> types = Guard.get("source types", core::getSourceTypes, new ArrayList<>());
        // A fist move is also physical; the fist badge alone is shown.
        boolean fist = types.contains(SourceType.FIST);
        for (SourceType t : types) {
            if (t.getTexture() == null) continue;
            // For example, types [PHYSICAL, FIST] give a single badge, for FIST.
            if (fist && t == SourceType.PHYSICAL) continue;
            out.add(new Badge(t.getTexture(), true, Component.translatable("jedf.badge.type",
                    Component.translatable("jedf.badge.type." + t.name().toLowerCase(Locale.ROOT)))));
        }

        SourceElement element = Guard.get("source element", core::getSourceElement, SourceElement.NONE);
        if (element.getTexture() != null) {
            out.add(new Badge(element.getTexture(), false,
                    Component.translatable("jedf.badge.element", elementName(element))));
        }
        return out;
    }

    private static Component elementName(SourceElement element) {
        String key = "jedf.element." + element.name().toLowerCase(Locale.ROOT);
        // Uses the jedf.element translation when the language has one, otherwise a name that
        // Names.pretty makes from the lowercased enum name.
        return I18n.exists(key) ? Component.translatable(key)
                : Component.literal(Names.pretty(element.name().toLowerCase(Locale.ROOT)));
    }
}
