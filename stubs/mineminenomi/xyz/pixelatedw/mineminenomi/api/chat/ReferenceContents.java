/* Stand-in for Mine Mine no Mi's ReferenceContents (stubs/mineminenomi): only what net.jaltelor calls, plus rendering. */
package xyz.pixelatedw.mineminenomi.api.chat;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/**
 * Text contents that point at a registry entry by registry id and entry id, e.g.
 * {@code MutableComponent.create(new ReferenceContents(WyRegistry.ABILITIES.key().location(), id))}.
 * Renders as the entry's name: an ability's or item's name, otherwise the entry id.
 */
public record ReferenceContents(ResourceLocation registry, ResourceLocation id) implements ComponentContents {

    /** Host side: a component referring to an ability. */
    public static MutableComponent ability(ResourceLocation id) {
        return MutableComponent.create(new ReferenceContents(WyRegistry.ABILITIES.key().location(), id));
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(style, name());
    }

    private String name() {
        Registry<?> reg = WyRegistry.ABILITIES.key().location().equals(registry) ? WyRegistry.ABILITIES
                : BuiltInRegistries.REGISTRY.get(registry);
        Object entry = reg == null ? null : reg.get(id);
        if (entry instanceof AbilityCore<?> core) {
            return core.getLocalizedName().getString();
        }
        if (entry instanceof Item item) {
            return item.getDescription().getString();
        }
        return String.valueOf(id);
    }
}
