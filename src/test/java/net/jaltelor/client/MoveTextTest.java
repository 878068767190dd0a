/*
 * Tests how MoveText builds the lines of a JEI move page: the name, a blank line, then description
 * and tooltip. The cases cover Mine Mine no Mi's tooltip with its hints, id line and repeated
 * block removed; overflow lines continued under a page label; a hand-built tooltip when the
 * builder is not found, and static lines only when there is no player; references drawn as green
 * names; and bare lang keys looked up in MMnM's English map. Each test starts on fresh hosts with
 * a local player and an empty cache.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.jaltelor.Hosts;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityDescriptionLine;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityTooltip;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.abilities.IDescriptiveAbility;
import xyz.pixelatedw.mineminenomi.api.chat.ReferenceContents;
import xyz.pixelatedw.mineminenomi.init.ModRegistry;
import xyz.pixelatedw.mineminenomi.init.i18n.ModI18n;
import xyz.pixelatedw.mineminenomi.init.i18n.ModI18nAbilities;

class MoveTextTest {

    /**
     * A one-space line used as the blank separator; expected lists show it as " ".
     */
    private static final Component BLANK = Component.literal(" ");

    /** A move that appends its own tooltip lines. */
    private static final class Told extends Ability implements IDescriptiveAbility {
        /**
         * Each test passes in its own tooltip lines through this consumer.
         */
        private final Consumer<AbilityTooltip> extra;

        Told(AbilityCore<?> core, Consumer<AbilityTooltip> extra) {
            super(core);
            this.extra = extra;
        }

        @Override
        public void appendDescription(Player player, AbilityTooltip tooltip) {
            extra.accept(tooltip);
        }
    }

    @BeforeEach
    void hosts() {
        Hosts.reset().player = new LocalPlayer();
        // Cleared so no test reads lines cached by an earlier one.
        MoveText.clearCache();
    }

    /**
     * Registers a Told move as mineminenomi:path in the devil fruit category, with the given extra
     * tooltip lines.
     */
    private static AbilityCore<Told> told(String path, Consumer<AbilityTooltip> extra) {
        return Registry.register(WyRegistry.ABILITIES, Hosts.id(path), new AbilityCore<Told>(path,
                AbilityCategory.DEVIL_FRUITS, AbilityType.ACTION, c -> new Told(c, extra)));
    }

    private static List<String> texts(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void mmnmTooltipLosesItsHintsIdLineAndRepeatedBlockAndBodyLosesTheAwakeningMark() {
        // The expected output keeps only the 9999 awakening line and its blank. It drops the blank
        // and two lines at 100, which match the description, the alt-mode hint at 50 and the stats
        // hint at 40 with their blanks. body() then gives the description alone, without the
        // awakening line.
        AbilityCore<Told> core = told("fire_fist", t -> {
            t.add(9999, Component.translatable("ability.akumalib.awakening"));
            t.add(9999, BLANK);
            t.add(100, BLANK);
            t.add(100, Component.literal("Burns foes."));
            t.add(100, Component.literal("Throws fire."));
            t.add(50, BLANK);
            t.add(50, Component.translatable(ModI18nAbilities.DESCRIPTION_ALT_MODE));
            t.add(40, BLANK);
            t.add(40, ModI18n.GUI_SHOW_ABILITY_STATS); // then MMnM's "\n§7mineminenomi:fire_fist"
        }).addDescriptionLine(Component.literal("Throws fire.")).addDescriptionLine(Component.literal("Burns foes."));

        assertEquals(List.of("Fire Fist", " ", "ability.akumalib.awakening", " ", "Throws fire.", "Burns foes."),
                texts(MoveText.lines(core)));
        assertEquals(List.of("Throws fire.", "Burns foes."), texts(MoveText.body(core)));
    }

    @Test
    void furtherPagesFollowUnderAPageLabelWithoutTheRepeatedDescription() {
        List<String> stats = List.of("Stat 1", "Stat 2", "Stat 3", "Stat 4", "Stat 5", "Stat 6", "Stat 7", "Stat 8");
        // Higher numbers come first in the output (9999 before 100 in the test above), so the two
        // lines at 99 follow the eight at 100. Page 1 takes the eight stats, and the rest goes
        // under "Page 2 of 2".
        AbilityCore<Told> ten = told("fire_fist", t -> {
            for (String s : List.of("Stat 9", "Stat 10")) {
                t.add(99, Component.literal(s));
            }
            stats.forEach(s -> t.add(100, Component.literal(s)));
        }).addDescriptionLine(Component.literal("Throws fire."));
        // Eight lines and MMnM's id line: page 2 holds only the id line, which is dropped.
        AbilityCore<Told> eight = told("ice_age", t -> stats.forEach(s -> t.add(100, Component.literal(s))))
                .addDescriptionLine(Component.literal("Freezes."));

        assertEquals(List.of("Fire Fist", " ", "Throws fire.", "Stat 1", "Stat 2", "Stat 3", "Stat 4", "Stat 5",
                "Stat 6", "Stat 7", "Stat 8", " ", "Page 2 of 2", "Stat 9", "Stat 10"), texts(MoveText.lines(ten)));
        List<Component> lines = MoveText.lines(eight);
        // No page label is added, so the page ends on Stat 8.
        assertEquals("Stat 8", lines.get(lines.size() - 1).getString());
    }

    @Test
    void withoutMmnmsBuilderTheTooltipIsBuiltByHandAndWithoutAPlayerOnlyStaticLinesShow() {
        AbilityCore<Told> core = told("fire_fist", t -> t.add(100, Component.literal("Extra")))
                .addDescriptionLine(Component.literal("Throws fire."))
                .addDescriptionLine(AbilityDescriptionLine.dynamic((p, a) -> Component.literal("Hot.")));
        Hosts.setStatic(MoveText.class, "generatorLookedUp", true); // as when MMnM's builder is not found
        Hosts.setStatic(MoveText.class, "generator", null);
        // The hand-built tooltip is the name, a blank, the static and dynamic description lines, a
        // blank, then the extra line. The finally block resets the flag so later calls look the
        // builder up again.
        try {
            assertEquals(List.of("Fire Fist", " ", "Throws fire.", "Hot.", " ", "Extra"),
                    texts(MoveText.lines(core)));
        } finally {
            Hosts.setStatic(MoveText.class, "generatorLookedUp", false);
        }

        // Without this, the lines cached while a player existed would come back.
        MoveText.clearCache();
        Minecraft.getInstance().player = null;
        assertEquals(List.of("Fire Fist", " ", "Throws fire."), texts(MoveText.lines(core)));
    }

    @Test
    void referencesBecomeGreenNamesOfWhatTheyPointAt() {
        Hosts.move("fire_fist", AbilityType.ACTION);
        Registry.register(BuiltInRegistries.ITEM, Hosts.id("sea_stone"), new Item(new Item.Properties()));
        // There are three kinds of reference: an ability, a registered item, and an unknown
        // registry whose id is a registered ability. The appended ghost_ship is an item id with no
        // item registered; all four still show as names.
        MutableComponent line = Component.translatableWithFallback("desc", "%s, %s, %s", ReferenceContents.ability(Hosts.id("fire_fist")),
                MutableComponent.create(new ReferenceContents(BuiltInRegistries.ITEM.key().location(), Hosts.id("sea_stone"))),
                MutableComponent.create(new ReferenceContents(Hosts.id("no_registry"), Hosts.id("fire_fist"))));
        line.append(" and ").append(MutableComponent.create(
                new ReferenceContents(BuiltInRegistries.ITEM.key().location(), Hosts.id("ghost_ship"))));
        AbilityCore<Ability> core = Hosts.move("combo", AbilityType.ACTION).addDescriptionLine(line);

        // Index 2 is the first description line, after the name and the blank.
        Component shown = MoveText.lines(core).get(2);

        assertEquals("Fire Fist, Sea Stone, Fire Fist and Ghost Ship", shown.getString());
        StringBuilder green = new StringBuilder();
        // Collects each text piece drawn in green, each followed by |. The result shows all four
        // names are green and the joining ", " and " and " are not.
        shown.visit((style, piece) -> {
            if (Style.EMPTY.applyFormat(ChatFormatting.GREEN).getColor().equals(style.getColor())) {
                green.append(piece).append('|');
            }
            return Optional.empty();
        }, Style.EMPTY);
        assertEquals("Fire Fist|Sea Stone|Fire Fist|Ghost Ship|", green.toString());
    }

    @Test
    void bareLangKeysGetMmnmsEnglishUnlessItIsBlank() {
        // A literal holding a key is replaced by its English text, and a translatable key keeps
        // its appended text. A key whose English is a single space stays as the raw key. The
        // move's name also comes from this map.
        ModRegistry.getLangMap().put("ability.mineminenomi.fire_fist", "Hiken");
        ModRegistry.getLangMap().put("ability.mineminenomi.fire_fist.tip", "Fire at will.");
        ModRegistry.getLangMap().put("ability.mineminenomi.fire_fist.more", "Twice as hot.");
        ModRegistry.getLangMap().put("ability.mineminenomi.fire_fist.blank", " ");
        AbilityCore<Ability> core = Hosts.move("fire_fist", AbilityType.ACTION)
                .addDescriptionLine(Component.literal("ability.mineminenomi.fire_fist.tip"))
                .addDescriptionLine(Component.translatable("ability.mineminenomi.fire_fist.more").append(" (x2)"))
                .addDescriptionLine(Component.literal("ability.mineminenomi.fire_fist.blank"));

        assertEquals(List.of("Hiken", " ", "Fire at will.", "Twice as hot. (x2)", "ability.mineminenomi.fire_fist.blank"),
                texts(MoveText.lines(core)));
    }
}
