/* Stand-in for Mine Mine no Mi's AkumaNoMiItem (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.items;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.enums.FruitType;

/**
 * A devil fruit. The caller registers it: {@code Registry.register(BuiltInRegistries.ITEM, id, fruit)}
 * and, for listed fruits, {@code ModValues.DEVIL_FRUITS.add(fruit)}.
 */
public class AkumaNoMiItem extends Item {
    private final FruitType type;
    private final int tier;
    private final Supplier<? extends AbilityCore<?>>[] abilities;

    /** The abilities array is kept as given (null allowed): later edits to it show through getRawRegistryAbilities(). */
    @SafeVarargs
    public AkumaNoMiItem(FruitType type, int tier, Supplier<? extends AbilityCore<?>>... abilities) {
        super(new Item.Properties());
        this.type = type;
        this.tier = tier;
        this.abilities = abilities;
    }

    /** The fruit's own array (not a copy); may be null. */
    public Supplier<? extends AbilityCore<?>>[] getRawRegistryAbilities() {
        return abilities;
    }

    public FruitType getType() {
        return type;
    }

    public int getTier() {
        return tier;
    }
}
