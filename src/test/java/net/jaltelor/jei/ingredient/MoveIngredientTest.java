/*
 * Checks how the Move ingredient type appears in JEI after a host starts with one fruit and two of
 * its moves. The test resets the hosts and declares two moves: an action with a haki nature and a
 * description, and a passive with only a haki nature. It bans the action through the abilities
 * config, then starts the mod and JEI on a temporary folder. It looks up the registered moves and
 * asserts their display names, their unique id and both kinds of tooltip: the hover one and the
 * player-free search one.
 */
package net.jaltelor.jei.ingredient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.library.IngredientRegistration;
import mezz.jei.library.JeiHost;
import mezz.jei.library.TooltipLines;

import net.jaltelor.Hosts;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.config.AbilitiesConfig;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class MoveIngredientTest {

    @TempDir
    Path dir;

    @Test
    void movesAreNamedIdentifiedAndTooltippedWithBanHakiAndFruitLines() {
        Hosts.reset();
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION)
                .setSourceHakiNature(SourceHakiNature.HARDENING)
                .addDescriptionLine(Component.literal("Throws a fist of fire."));
        // A passive with a haki type but no hit: no haki line when shown, the type when searched.
        AbilityCore<?> guard = Hosts.move("fire_guard", AbilityType.PASSIVE).setSourceHakiNature(SourceHakiNature.HARDENING);
        AkumaNoMiItem mera = Hosts.fruit("mera_mera_no_mi", () -> hiken, () -> guard);
        // Built from the fruit's own hover name, so the last tooltip line is checked without
        // spelling out the fruit's name here.
        String from = "From " + new ItemStack(mera).getHoverName().getString();
        // The full id of hiken is banned, and only its hover tooltip below shows the ban line.
        AbilitiesConfig.BANNED_ABILITIES.set(List.of("mineminenomi:hiken"));
        Hosts.startMod(dir);
        JeiHost jei = Hosts.startJei(dir);

        IngredientRegistration.Registered<Move> moves = jei.ingredients().get(Move.TYPE);
        // Moves are picked by the identity of their core; orElseThrow fails the test when JEI did
        // not list one.
        Move move = moves.ingredients().stream().filter(m -> m.core() == hiken).findFirst().orElseThrow();
        Move other = moves.ingredients().stream().filter(m -> m.core() == guard).findFirst().orElseThrow();
        assertEquals("Hiken", moves.helper().getDisplayName(move));
        // A move with no core takes its id's path as its name, here fire_fist.
        assertEquals("fire_fist", moves.helper().getDisplayName(new Move(Hosts.id("fire_fist"), null)));
        // The uid is a fixed prefix before the full id, so two moves with one id count as the same
        // ingredient.
        assertEquals("jedf_move:mineminenomi:hiken", moves.helper().getUniqueId(move, UidContext.Ingredient));

        // Hover order is the name, the ban notice, then the description, haki type and source
        // fruit, each section after a single-space line.
        assertEquals(List.of("Hiken", "Banned on this server", " ", "Throws a fist of fire.", " ", "Haki type: Hardening", " ", from),
                tooltip(moves, move));
        assertEquals(List.of("Fire Guard", " ", from), tooltip(moves, other));
        // The search text has no ban notice and needs no player.
        assertEquals(List.of("Hiken", " ", "Throws a fist of fire.", " ", "Haki type: Hardening", " ", from),
                strings(moves.renderer().getTooltip(move, TooltipFlag.NORMAL)));
        assertEquals(List.of("Fire Guard", " ", "Haki type: Hardening", " ", from),
                strings(moves.renderer().getTooltip(other, TooltipFlag.NORMAL)));
    }

    /**
     * Goes through the builder overload with no tooltip context and no player, and collects what
     * the renderer adds.
     */
    private static List<String> tooltip(IngredientRegistration.Registered<Move> moves, Move move) {
        TooltipLines lines = new TooltipLines();
        moves.renderer().getTooltip(lines, move, null, null, TooltipFlag.NORMAL);
        return lines.strings();
    }

    private static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }
}
