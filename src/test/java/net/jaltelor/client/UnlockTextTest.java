/*
 * Checks UnlockText. section builds a "How to unlock" list with one sentence for each fruit that
 * holds the move. Each sentence is worded by the first of the fruit's four lists that holds the
 * move, names registered prerequisites, and adds box odds from Obtain. When a fruit gives the move
 * by awakening, the lines from awakeningHow are added at the end. A banned move gets banned
 * wording instead. awakeningHow follows MMnM's server settings and, when AwakenPath is loaded,
 * AwakenPath's unlock settings.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.inovactio.awakenpath.config.UnlockConfig;

import net.jaltelor.Hosts;
import net.jaltelor.data.Bans;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.data.obtain.Obtain;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.enums.FruitType;
import xyz.pixelatedw.mineminenomi.config.AbilitiesConfig;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class UnlockTextTest {

    /**
     * Indexes of FruitEntry's four list arguments, in constructor order: moves, awakening, later,
     * passives.
     */
    private static final int MOVES = 0, AWAKENING = 1, LATER = 2, PASSIVES = 3;

    @TempDir
    Path mods;

    @BeforeEach
    void hosts() {
        Hosts.reset();
        // Bans are reloaded after the reset, so a ban list set by an earlier test does not carry
        // over.
        Bans.reload();
    }

    /** A fruit named as its path that has the move in one list (or none for -1). */
    private static FruitEntry fruit(String path, int list, Move move) {
        // The outer list is mutable so one slot can be replaced. A list index of -1 leaves all
        // four lists empty, and that fruit gets no sentence (ito below).
        List<List<Move>> lists = new ArrayList<>(List.of(List.of(), List.of(), List.of(), List.of()));
        if (list >= 0) {
            lists.set(list, List.of(move));
        }
        // An item already registered under this path is reused, so calling this again with the
        // same path does not make a second fruit item.
        Item known = BuiltInRegistries.ITEM.get(Hosts.id(path));
        return new FruitEntry(known instanceof AkumaNoMiItem fruit ? fruit : Hosts.fruit(path), Hosts.id(path), "mineminenomi", "Mine Mine no Mi",
                Component.literal(path), FruitType.PARAMECIA, 1, lists.get(0), lists.get(1), lists.get(2), lists.get(3));
    }

    private static List<String> section(Move move, FruitEntry... fruits) {
        return UnlockText.section(move, List.of(fruits)).stream().map(Component::getString).toList();
    }

    private static List<String> how() {
        return UnlockText.awakeningHow().stream().map(Component::getString).toList();
    }

    @Test
    void eachFruitGetsTheWordingOfTheFirstListHoldingTheMoveAndPrerequisitesAreNamed() {
        // No box tables are loaded, so no "fruit comes from" lines appear.
        Obtain.rebuild(); // no boxes: no finding lines
        Hosts.move("shigan", AbilityType.ACTION);
        Hosts.move("geppo", AbilityType.ACTION);
        // Going by the expected text, Shigan and Geppo are named as prerequisites only because
        // they are registered just above.
        Move gekko = new Move(ResourceLocation.parse("inomissing:gekko_jusshigan"), null);
        // soru is not registered, so its prerequisite goes unsaid.
        Move inazuma = new Move(ResourceLocation.parse("inomissing:soru_inazuma"), null);

        // Lines follow the order the fruits are passed in. yomi_yomi_no_mi gets the die-and-revive
        // wording, and the awakening fruit brings the operator-command line at the end because
        // AwakenPath is not loaded.
        assertEquals(List.of("How to unlock",
                "Learned when you eat mera.",
                "Comes with yomi_yomi_no_mi, but only after you die and come back to life.",
                "A hidden passive of gomu: it works once you eat the fruit.",
                "Comes with hie, but only once its unlock condition is met; it also needs Shigan and Geppo.",
                "Unlocked by awakening magu; it also needs Shigan and Geppo.",
                "Awakening is given with a command by an operator."),
                section(gekko, fruit("mera", MOVES, gekko), fruit("yomi_yomi_no_mi", MOVES, gekko),
                        fruit("gomu", PASSIVES, gekko), fruit("hie", LATER, gekko), fruit("ito", -1, gekko),
                        fruit("magu", AWAKENING, gekko)));
        // An awakening through yomi_yomi_no_mi adds its own extra line about dying first.
        assertEquals(List.of("How to unlock",
                "Comes with suna, but only once its unlock condition is met.",
                "Unlocked by awakening yomi_yomi_no_mi.",
                "With this fruit you also have to die and come back to life first.",
                "Awakening is given with a command by an operator."),
                section(inazuma, fruit("suna", LATER, inazuma), fruit("yomi_yomi_no_mi", AWAKENING, inazuma)));
    }

    @Test
    void aBannedMoveOnlySaysItIsBanned() {
        AbilitiesConfig.BANNED_ABILITIES.set(List.of("inomissing:gekko_jusshigan"));
        // The banned setting only takes effect once Bans reloads it.
        Bans.reload();
        Move gekko = new Move(ResourceLocation.parse("inomissing:gekko_jusshigan"), null);

        // One "Banned on this server" line is followed by one "would come from" line per fruit,
        // and no awakening steps are added.
        assertEquals(List.of("How to unlock", "Banned on this server", "Would come from mera, but it is banned.",
                "Would come from magu, but it is banned."),
                section(gekko, fruit("mera", MOVES, gekko), fruit("magu", AWAKENING, gekko)));
    }

    @Test
    void theAwakeningStepFollowsTheServerAndAwakenPathSettings() {
        ModLoader.addMod("awakenpath", "AwakenPath", null);
        String check = "These are AwakenPath's settings on this server; that mod tracks your progress.";
        // Times are in ticks at 20 per second: 6,000 ticks of idle limit is 5 minutes, and the
        // expected 60 minutes comes from the default fruit time. Doriki is printed with thousands
        // separators.
        UnlockConfig.UNLOCK_DORIKI_THRESHOLD.set(12_345);
        UnlockConfig.IDLE_LIMIT.set(6_000);
        assertEquals(List.of("To awaken, reach 12,345 doriki and have had the fruit for 60 minutes.",
                "Idle time counts for at most 5 minutes at a stretch.", check), how());

        // A fruit time of zero drops the time clause and the idle line.
        UnlockConfig.UNLOCK_TIME_WITH_FRUIT.set(0);
        assertEquals(List.of("To awaken, reach 12,345 doriki.", check), how());

        // With doriki off and no time needed, the step reads as immediate.
        UnlockConfig.UNLOCK_WITH_DORIKI.set(false);
        assertEquals(List.of("Awakening comes at once, with no doriki or time needed.", check), how());

        // 20 ticks is 1 second. An idle limit of 0 is worded as no limit.
        UnlockConfig.UNLOCK_TIME_WITH_FRUIT.set(20);
        UnlockConfig.IDLE_LIMIT.set(0);
        assertEquals(List.of("To awaken, have had the fruit for 1 second.", "Idle time counts too, however long.", check),
                how());

        ServerConfig.AWAKENINGS_ENABLED.set(false);
        // With awakenings off, only that line remains, and the AwakenPath note is dropped too.
        assertEquals(List.of("Awakenings are turned off on this server."), how());
    }

    @Test
    void durationsAreSpelledOutFromSecondsToDays() {
        ModLoader.addMod("awakenpath", "AwakenPath", null);
        UnlockConfig.UNLOCK_WITH_DORIKI.set(false);
        // Each case sets the fruit time on its own, so the map's unordered iteration does not
        // matter. Traces: 30 ticks is 1.5 s, which rounds to "2 seconds"; 3,456,000 ticks is
        // exactly 48 hours and stays in hours; 3,528,000 ticks is 49 hours, written as "2 days and
        // 1 hour".
        Map<Integer, String> cases = Map.ofEntries(
                Map.entry(30, "2 seconds"),
                Map.entry(1_190, "1 minute"), // 59.5 s rounds to a minute
                Map.entry(1_800, "2 minutes"),
                Map.entry(144_000, "2 hours"),
                Map.entry(145_200, "2 hours and 1 minute"),
                Map.entry(3_456_000, "48 hours"),
                Map.entry(3_500_400, "48 hours and 37 minutes"),
                Map.entry(3_528_000, "2 days and 1 hour"),
                Map.entry(3_576_000, "2 days and 2 hours"), // 49 h 40 min rounds up
                Map.entry(5_184_000, "3 days"));
        cases.forEach((ticks, said) -> {
            UnlockConfig.UNLOCK_TIME_WITH_FRUIT.set(ticks);
            // The message names the tick count of a failing case.
            assertEquals("To awaken, have had the fruit for " + said + ".", how().get(0), ticks + " ticks");
        });
    }

    @Test
    void theFruitBoxesAreNamedWithTheFirstBoxsOddsAndTheCountOfTheOthers() {
        // The barrel box gives mera half the weight (50.0%), the tin box 1 in 4, and the gold box
        // 1 in 10. The chest table below makes all three findable.
        Hosts.box(mods, "barrel_box", Hosts.table("mineminenomi:mera", 1, "mineminenomi:gomu", 1));
        Hosts.box(mods, "tin_box", Hosts.table("mineminenomi:mera", 1, null, 3));
        Hosts.box(mods, "gold_box", Hosts.table("mineminenomi:mera", 1, null, 9));
        Hosts.write(mods.resolve("data/mineminenomi/loot_table/chests/ship.json"), Hosts.table(
                "mineminenomi:barrel_box", 1, "mineminenomi:tin_box", 1, "mineminenomi:gold_box", 1));
        Move m = new Move(Hosts.id("m"), null);
        FruitEntry mera = fruit("mera", MOVES, m), gomu = fruit("gomu", MOVES, m), hie = fruit("hie", MOVES, m);
        // The fruits are registered before the box data is loaded and Obtain is rebuilt, so the
        // tables' ids resolve to these items.
        Hosts.mmnm(mods);
        Obtain.rebuild();

        // Mera is in all three boxes, so the barrel box is named with its odds and the other two
        // are counted. Gomu is only in the barrel box, and hie is in none.
        assertEquals(List.of("How to unlock",
                "Learned when you eat mera.",
                "The fruit comes from the item.mineminenomi.barrel_box (50.0% per opening) and 2 other boxes.",
                "Learned when you eat gomu.",
                "The fruit comes from the item.mineminenomi.barrel_box: 50.0% per opening.",
                "Learned when you eat hie.",
                "The fruit is in no fruit box."), section(m, mera, gomu, hie));
    }
}
