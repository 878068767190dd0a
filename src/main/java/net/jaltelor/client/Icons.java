/*
 * Resolves and draws move icons, falling back to MMnM's question mark texture. Each move's icon is
 * looked up once and cached per ability core, and texture existence checks against the resource
 * manager are cached per location. clearCache drops both caches on resource reload. The draw
 * helpers wrap each blit in blend enabling, and the tinted variant sets the colour multiplier and
 * then resets it.
 */
package net.jaltelor.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jaltelor.util.Guard;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;

/**
 * Move icons, with a question mark for moves whose icon texture is missing.
 */
public final class Icons {

    private static final ResourceLocation UNKNOWN =
            ResourceLocation.fromNamespaceAndPath("mineminenomi", "textures/gui/icons/question-mark.png");

    // Caches of texture lookups and of the icon resolved for each move.
    private static final Map<ResourceLocation, Boolean> EXISTS = new ConcurrentHashMap<>();
    private static final Map<AbilityCore<?>, ResourceLocation> ICONS = new ConcurrentHashMap<>();

    private Icons() {
    }

    private static boolean exists(ResourceLocation tex) {
        if (tex == null) return false;
        // Missing textures are cached as false too, so a lookup is not repeated until clearCache.
        return EXISTS.computeIfAbsent(tex, t ->
                Minecraft.getInstance().getResourceManager().getResource(t).isPresent());
    }

    /** Called on resource reload, since resource packs can change the icons. */
    public static void clearCache() {
        EXISTS.clear();
        ICONS.clear();
    }

    public static ResourceLocation iconOf(AbilityCore<?> core) {
        if (core == null) return UNKNOWN;
        ResourceLocation icon = ICONS.get(core);
        if (icon == null) {
            icon = findIcon(core);
            // UNKNOWN results are cached as well, so a move without an icon is not searched again
            // on later calls.
            ICONS.put(core, icon);
        }
        return icon;
    }

    private static ResourceLocation findIcon(AbilityCore<?> core) {
        // Prefer the core's icon, then the one the ability instance reports.
        ResourceLocation icon = core.getIcon();
        if (exists(icon)) return icon;

        IAbility move = MoveText.instance(core);
        if (move == null) return UNKNOWN;

        // The instance's getIcon is called with null, and Guard.get's fallback of null counts as
        // missing in exists().
        ResourceLocation own = Guard.get("icon of " + core.getRegistryKey(), () -> move.getIcon(null), null);
        return exists(own) ? own : UNKNOWN;
    }

    public static void draw(GuiGraphics g, ResourceLocation tex, int x, int y, int size) {
        RenderSystem.enableBlend();
        g.blit(tex, x, y, 0f, 0f, size, size, size, size);
        RenderSystem.disableBlend();
    }

    public static void drawTinted(GuiGraphics g, ResourceLocation tex, int x, int y, int size, int rgb) {
        RenderSystem.enableBlend();
        // Splits 0xRRGGBB into channels: TINT 0x333333 gives 0x33 / 255 = 0.2 for each.
        g.setColor((rgb >> 16 & 0xff) / 255f, (rgb >> 8 & 0xff) / 255f, (rgb & 0xff) / 255f, 1f);
        g.blit(tex, x, y, 0f, 0f, size, size, size, size);
        // Reset to white so later draws are not tinted.
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    public static void drawMove(GuiGraphics g, AbilityCore<?> core, int x, int y, int size) {
        draw(g, iconOf(core), x, y, size);
    }
}
