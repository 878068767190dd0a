/* Stand-in for Mine Mine no Mi's AkumaNoMiBoxItem (stubs/mineminenomi): only what net.jaltelor reads, plus the host side. */
package xyz.pixelatedw.mineminenomi.items;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * A fruit box. Its private field {@code tier} pairs the box tier (left) with the loot table the box
 * opens into (right, a ResourceKey in the {@code minecraft:loot_table} registry). Registered by the
 * caller into BuiltInRegistries.ITEM.
 */
public class AkumaNoMiBoxItem extends Item {
    /** The key of the loot table registry, {@code minecraft:loot_table}. */
    public static final ResourceKey<Registry<Object>> LOOT_TABLE_REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "loot_table"));

    private final Pair<Integer, ResourceKey<Object>> tier;

    /** e.g. {@code new AkumaNoMiBoxItem(3, ResourceLocation.fromNamespaceAndPath("mineminenomi", "dfboxes/golden_box"))}. */
    public AkumaNoMiBoxItem(int tier, ResourceLocation lootTable) {
        super(new Item.Properties());
        this.tier = Pair.of(tier, ResourceKey.create(LOOT_TABLE_REGISTRY, lootTable));
    }
}
