/*
 * Holds one fruit's identity, labels, type and tier, and its moves split into four lists, as the
 * catalog builds them.
 */
package net.jaltelor.data;

import java.util.List;

import net.jaltelor.jei.ingredient.Move;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.api.enums.FruitType;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * One fruit, with its moves already sorted into the lists the page shows them in.
 *
 * <p>Carries the {@link AkumaNoMiItem} rather than a stack.</p>
 */
public record FruitEntry(
        AkumaNoMiItem item,
        ResourceLocation id,
        String modId,
        String modName,
        Component name,
        FruitType type,
        int tier,
        List<Move> moves,
        List<Move> awakening,
        List<Move> later,
        List<Move> passives
) {
    /**
     * A fresh stack to show - created on each call so a caller cannot change a shared one.
     */
    public ItemStack stack() {
        return new ItemStack(item);
    }

    public boolean hasAnyMove() {
        // True when any of the four lists has a move; a fruit whose moves were all missing or
        // filtered out gives false.
        return !moves.isEmpty() || !awakening.isEmpty() || !later.isEmpty() || !passives.isEmpty();
    }

    /** Every list, in the order the page reads them down. */
    public List<List<Move>> allLists() {
        // The same order the record declares them in: moves, awakening, later, passives.
        return List.of(moves, awakening, later, passives);
    }
}
