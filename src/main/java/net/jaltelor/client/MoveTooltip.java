/*
 * Assembles the lines shown for a move ingredient. These are the move's text from MoveText, a red
 * ban notice under the name, a haki line and one line per fruit that gives the move. The display
 * variant uses the full player-aware text and haki summary. The search variant uses only static
 * text and the type-only haki line, so it needs no player.
 */
package net.jaltelor.client;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.ITooltipBuilder;

import net.jaltelor.data.Bans;
import net.jaltelor.data.Catalog;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The lines of a move's tooltip: its text, a ban notice, its haki and the fruits that give it.
 */
public final class MoveTooltip {

    private MoveTooltip() {}

    public static void build(ITooltipBuilder tooltip, Move move) {
        tooltip.addAll(lines(move));
    }

    /**
     * The lines for search, built from the static description and needing no player.
     */
    public static List<Component> forSearch(Move move) {
        // The list is copied because fixedLines returns an immutable list, and the extras below
        // are appended to it.
        List<Component> out = new ArrayList<>(MoveText.fixedLines(move.core()));
        addExtras(out, move, true);
        return out;
    }

    public static List<Component> lines(Move move) {
        // The list is copied because MoveText returns its immutable cached list, which must not be
        // changed.
        List<Component> out = new ArrayList<>(MoveText.lines(move.core()));
        if (Bans.isBanned(move.id())) {
            // min(1, size) puts the notice right under the name, or at index 0 if the list is
            // empty.
            out.add(Math.min(1, out.size()), Component.translatable("jedf.unlock.banned")
                .withStyle(ChatFormatting.RED));
        }
        addExtras(out, move, false);
        return out;
    }

    /**
     * cheap selects HakiText.typeOnly over HakiText.summary, for search text that must not depend
     * on the player.
     */
    private static void addExtras(List<Component> out, Move move, boolean cheap) {
        // Haki moves themselves get no haki line.
        Component haki = Catalog.get().haki().contains(move)
            ? null
            : cheap ? HakiText.typeOnly(move.core()) : HakiText.summary(move.core());
        // When no haki line comes back, neither it nor its blank spacer is added.
        if (haki != null) {
            out.add(Component.literal(" "));
            out.add(haki);
        }

        // One line per fruit that gives this move.
        List<FruitEntry> from = Catalog.get().fruitsWith(move);
        if (!from.isEmpty()) {
            out.add(Component.literal(" "));
            for (FruitEntry f : from) {
                // The fruit's name is copied and coloured white inside an otherwise gray line, so
                // the shared name component is not restyled.
                MutableComponent line = Component.translatable("jedf.tooltip.from",
                    f.name().copy().withStyle(ChatFormatting.WHITE));
                out.add(line.withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
