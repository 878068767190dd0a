/*
 * Builds the unlock hints for one move as translated lines: which fruits give it, in which way,
 * where those fruits are found and how awakening works. section drives it and picks one wording
 * per fruit. It adds whereToFind from the Obtain data and, for awakening moves, awakeningHow from
 * the server config and Compat's awaken path. For add-on moves that also need Mine Mine no Mi
 * abilities, those names come from ALSO_NEEDS, and durations given in ticks are spelled out from
 * seconds up to days.
 */
package net.jaltelor.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jaltelor.compat.Compat;
import net.jaltelor.data.Bans;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.data.obtain.Obtain;
import net.jaltelor.jei.ingredient.Move;
import net.jaltelor.util.Guard;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;

/** How to unlock a Move: the in-game hint lines. */
public final class UnlockText {
    /**
     * The one fruit id whose lines use their own wording.
     */
    private static final ResourceLocation YOMI = ResourceLocation.fromNamespaceAndPath("mineminenomi", "yomi_yomi_no_mi");
    private static final ChatFormatting TEXT = ChatFormatting.WHITE;
    private static final ChatFormatting BAD = ChatFormatting.DARK_RED;
    
    /**
     * Add-on moves that only work once the listed Mine Mine no Mi abilities
     * are learned as well.
     */
    private static final Map<ResourceLocation, List<ResourceLocation>> ALSO_NEEDS = Map.ofEntries(
            needs("awakenawakennomi:shugan", "shigan"),
            needs("awakenawakennomi:shugan_madara", "shigan"),
            needs("awakenawakennomi:tobu_shigan_bachi", "shigan"),
            needs("awakenawakennomi:rankyaku_gaicho", "rankyaku"),
            needs("awakenawakennomi:rankyaku_hyobi", "rankyaku"),
            needs("awakenawakennomi:tekkai_utsugi", "tekkai"),
            needs("awakenawakennomi:sai_dai_rin_rokuogan", "rokuogan"),
            needs("inomissing:kiba_shigan", "shigan"),
            needs("inomissing:o_rankyaku", "rankyaku"),
            needs("inomissing:tekkai_kaeshi_kiba", "tekkai"),
            needs("inomissing:soru_inazuma", "soru"),
            needs("inomissing:jusshigan", "shigan"),
            needs("inomissing:gekko_jusshigan", "shigan", "geppo"),
            needs("inomissing:rankyaku_koro", "rankyaku"),
            needs("inomissing:tekkai_kenpo_roga_no_kamae", "tekkai"),
            needs("inomissing:tekkai_kenpo", "tekkai"),
            needs("inomissing:rokaru_area_network", "soru"),
            needs("inomissing:gagan", "shigan"),
            needs("inomissing:shigan_madara", "shigan"),
            needs("inomissing:tekkai_kibasen", "tekkai"),
            needs("inomissing:blindado", "busoshoku_haki_full_body_hardening"),
            needs("inomissing:det_sterkeste_strike", "busoshoku_haki_full_body_hardening"),
            needs("inomissing:ultimate_faust", "busoshoku_haki_full_body_hardening"),
            needs("inomissing:mochi_kaku", "busoshoku_haki_hardening"),
            needs("inomissing:mochi_naguri", "busoshoku_haki_hardening"),
            needs("inomissing:mochi_yaki", "busoshoku_haki_hardening"),
            needs("inomissing:mochi_hadan", "busoshoku_haki_hardening"),
            needs("inomissing:mochi_zan_giri", "busoshoku_haki_hardening"),
            needs("inomissing:heavy_slam", "busoshoku_haki_hardening"),
            needs("inomissing:heavy_stick", "busoshoku_haki_hardening"),
            needs("inomissing:snake_dance", "kenbunshoku_haki_aura"),
            needs("inomissing:mochi_body", "kenbunshoku_haki_future_sight")
    );
    
    private UnlockText() {}
    
    /**
     * The move id carries its own namespace, while every required id goes into mineminenomi, e.g.
     * "shigan" becomes mineminenomi:shigan; Map.ofEntries rejects duplicate keys, so listing a
     * move twice makes class loading fail.
     */
    private static Map.Entry<ResourceLocation, List<ResourceLocation>> needs(String move, String... mmnmMoves) {
        return Map.entry(ResourceLocation.parse(move), Arrays.stream(mmnmMoves)
                        .map(r -> ResourceLocation.fromNamespaceAndPath("mineminenomi", r))
                        .toList()
        );
    }

    /**
     * The unlock section for one move, always with the title.
     */
    public static List<Component> section(Move move, List<FruitEntry> fruits) {
        List<Component> out = new ArrayList<>();
        out.add(Component.translatable("jedf.unlock.title").withStyle(ChatFormatting.GOLD));

        // A banned move skips all other wording: one line per fruit names it as removed, and the
        // method returns before any needs or finding lines.
        if (Bans.isBanned(move.id())) {
            out.add(Component.translatable("jedf.unlock.banned").withStyle(BAD));
            for (var f : fruits) {
                out.add(line("jedf.unlock.banned_from", f.name().copy().withStyle(TEXT)));
            }
            return out;
        }

        // Computed once, since it depends only on the move and not on the fruit.
        var needs = alsoNeeds(move);
        for (var f : fruits) {
            var fruit = f.name().copy().withStyle(TEXT);
            boolean yomi = f.id().equals(YOMI);
            // Only the first matching case adds lines for a fruit, in this order; a fruit matching
            // none adds nothing.
            if (f.awakening().contains(move)) {
                out.add(needs == null ? line("jedf.unlock.awakening", fruit)
                        : line("jedf.unlock.awakening_needs", fruit, needs));
                if (yomi) out.add(line("jedf.unlock.yomi_also"));
                whereToFind(f, out);
                out.addAll(awakeningHow());
            } else if (yomi) {
                out.add(line("jedf.unlock.yomi", fruit));
                whereToFind(f, out);
            } else if (f.moves().contains(move)) {
                out.add(line("jedf.unlock.on_eat", fruit));
                whereToFind(f, out);
            } else if (f.passives().contains(move)) {
                out.add(line("jedf.unlock.passive", fruit));
                whereToFind(f, out);
            } else if (f.later().contains(move)) {
                out.add(needs == null ? line("jedf.unlock.later", fruit) : line("jedf.unlock.later_needs", fruit, needs));
                whereToFind(f, out);
            }
        }
        return out;
    }

    /** The names of the moves this move also needs, or null if there are none. */
    private static Component alsoNeeds(Move move) {
        var ids = ALSO_NEEDS.get(move.id());
        if (ids == null) return null;

        List<Component> names = new ArrayList<>();
        for (ResourceLocation id : ids) {
            // null is the Guard fallback here, so a failed lookup also drops the line, just as an
            // unknown id does.
            var core = Guard.get("ability " + id, () -> AbilityCore.get(id), null);
            if (core == null) return null; // an unknown id: omit the line, never show a raw id
            names.add(Names.move(core));
        }
        // The names are passed to HakiText.list in the order ALSO_NEEDS gives them.
        return HakiText.list(names);
    }
    
    /** Adds the where-to-find line for the fruit, if there is one. */
    private static void whereToFind(FruitEntry f, List<Component> out) {
        var line = whereToFind(f);
        if (line != null) out.add(line);
    }

    private static Component whereToFind(FruitEntry f) {
        var obtain = Obtain.get();
        var boxes = obtain.boxesFor(f.item());

        if (boxes.isEmpty()) {
            if (obtain.boxes().isEmpty()) return null; // no boxes known at all: nothing to say
            return line(ObtainText.craftable(f.item())
                    ? "jedf.unlock.find_crafted" : "jedf.unlock.find_none");
        }

        // As in the footer, only the first box is named and checked for findable.
        var best = boxes.get(0);
        if (!best.box().findable()) return line("jedf.unlock.find_unfindable");

        var box = new ItemStack(best.box().item()).getHoverName().copy().withStyle(TEXT);
        var chance = ObtainText.percent(best.perOpening());
        // The count picks the wording: one box, one other, or the number of others; 4 boxes name
        // one and say 3 more.
        return switch (boxes.size()) {
            case 1 -> line("jedf.unlock.find_box", box, chance);
            case 2 -> line("jedf.unlock.find_box_one_more", box, chance);
            default -> line("jedf.unlock.find_box_more", box, chance, boxes.size() - 1);
        };
    }

    /**
     * The awaken step in concrete terms, read from the live config values:
     * whether awakenings are enabled, the doriki it asks for and how long it takes.
     */
    public static List<Component> awakeningHow() {
        List<Component> out = new ArrayList<>();
        // Awakenings turned off in the server config
        if (!Guard.get("awakenings enabled", ServerConfig::hasAwakeningsEnabled, true)) {
            out.add(Component.translatable("jedf.unlock.awakenings_off").withStyle(BAD));
            return out;
        }

        // With no awaken path from Compat, only the command line is given.
        var ap = Compat.awakenPath();
        if (ap == null) {
            out.add(line("jedf.unlock.awaken_command"));
        } else {
            boolean time = ap.ticks() > 0;
            // The ROOT locale with %,d groups digits with commas: 12345 prints as 12,345.
            var doriki = Component.literal(String.format(Locale.ROOT, "%,d", ap.doriki()));
            var durationText = duration(ap.ticks());
            // Doriki and time share one line when both apply; zero ticks with doriki off reads as
            // instant, so only negative ticks with doriki off reach the none line.
            if (ap.dorikiEnabled() && time) out.add(line("jedf.unlock.awaken_path_both", doriki, durationText));
            else if (ap.dorikiEnabled()) out.add(line("jedf.unlock.awaken_path_doriki", doriki));
            else if (time) out.add(line("jedf.unlock.awaken_path_time", durationText));
            else if (ap.ticks() == 0) out.add(line("jedf.unlock.awaken_path_instant"));
            else out.add(line("jedf.unlock.awaken_path_none"));
            // Idle time, when the path takes time
            if (time && ap.idleTicks() > 0) out.add(line("jedf.unlock.awaken_path_idle", duration(ap.idleTicks())));
            else if (time && ap.idleTicks() == 0) out.add(line("jedf.unlock.awaken_path_idle_any"));
            // The check line closes every answer built from an awaken path.
            out.add(line("jedf.unlock.awaken_path_check"));
        }
        return out;
    }

    private static Component line(String key, Object... args) {
        return Component.translatable(key, args).withStyle(TEXT);
    }

    /** A tick count as seconds, minutes, hours and minutes, or days and hours. */
    private static Component duration(int ticks) {
        // Ticks become whole seconds at 20 per second, never under 1: 0 ticks reads as one second
        // and 30 ticks as 2 seconds.
        long seconds = Math.max(1, Math.round(ticks / 20.0));
        if (seconds < 60) {
            return seconds == 1
                    ? Component.translatable("jedf.time.one_second")
                    : Component.translatable("jedf.time.seconds", seconds);
        }

        // Minutes are rounded again from the ticks, so 60 to 89 seconds all read as one minute,
        // while 90 seconds gives 2.
        long minutes = Math.max(1, Math.round(ticks / 1200.0));
        if (minutes == 1) return Component.translatable("jedf.time.one_minute");
        if (minutes < 120) return Component.translatable("jedf.time.minutes", minutes);

        // From 120 minutes up to 48 hours the remaining minutes are shown: 2917 minutes give 48
        // hours 37 minutes.
        long h = minutes / 60;
        long m = minutes % 60;
        if (h <= 48) {
            if (m == 0) return Component.translatable("jedf.time.hours", h);
            return m == 1
                    ? Component.translatable("jedf.time.hours_one_minute", h)
                    : Component.translatable("jedf.time.hours_minutes", h, m);
        }
        // Past 48 hours the minutes are first rounded to whole hours: 3000 minutes give 50 hours,
        // shown as 2 days 2 hours.
        long hours = Math.round(minutes / 60.0);
        long days = hours / 24;
        long rest = hours % 24;
        if (rest == 0) return Component.translatable("jedf.time.days", days);
        return rest == 1
                ? Component.translatable("jedf.time.days_one_hour", days)
                : Component.translatable("jedf.time.days_hours", days, rest);
    }
}
