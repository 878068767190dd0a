/*
 * Builds the tooltip lines for an ability core. It first tries MMnM's private tooltip builder
 * through reflection, then a tooltip assembled by hand, and finally just the name with the static
 * description. The raw lines have their references turned into names and bare lang keys given
 * English text. They are then split into rows and cleaned of repeated lines, double blank lines
 * and a trailing blank line. If the first line is untranslated, it is replaced by the id made
 * readable. Results are cached per core for two seconds, beside one ability instance per core, in
 * static maps that clearCache empties together.
 */
package net.jaltelor.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jaltelor.util.Guard;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityDescriptionLine;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityTooltip;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.IDescriptiveAbility;
import xyz.pixelatedw.mineminenomi.api.chat.ReferenceContents;
import xyz.pixelatedw.mineminenomi.init.ModRegistry;
import xyz.pixelatedw.mineminenomi.init.i18n.ModI18n;
import xyz.pixelatedw.mineminenomi.init.i18n.ModI18nAbilities;
import xyz.pixelatedw.mineminenomi.ui.screens.AbilitiesListScreen;

/**
 * A move's tooltip, cached for two seconds.
 */
public final class MoveText {

    /**
     * A cached entry older than this many wall-clock milliseconds is rebuilt on the next lines()
     * call.
     */
    private static final long TTL_MS = 2000L;

    /**
     * This is the translation key of the awakening marker line; body() and the page handling skip
     * lines with it.
     */
    private static final String AWAKENING_MARK = "ability.akumalib.awakening";

    // MMnM's private tooltip builder, looked up by reflection once.
    private static Method generator;
    /**
     * This flag is set before the lookup is attempted, so a failed lookup is never retried;
     * generator then stays null and viaMmnm returns null.
     */
    private static boolean generatorLookedUp;

    /** A cache entry. */
    private record Cached(List<Component> lines, long madeAt) {}

    /**
     * Entries are overwritten when stale and are removed only by clearCache.
     */
    private static final Map<AbilityCore<?>, Cached> CACHE = new HashMap<>();
    /**
     * A null value is stored when creating the ability failed, so instance() returns the null
     * again instead of retrying.
     */
    private static final Map<AbilityCore<?>, IAbility> INSTANCES = new HashMap<>();

    private MoveText() {}

    /**
     * The tooltip lines for a move, computed once and reused for two seconds.
     */
    public static List<Component> lines(AbilityCore<?> core) {
        long now = System.currentTimeMillis();
        Cached cached = CACHE.get(core);
        // For example, lines built at t = 1000 are reused for a call at 2999 (1999 < 2000) and
        // rebuilt at 3000.
        if (cached != null && now - cached.madeAt < TTL_MS) {
            return cached.lines;
        }
        List<Component> lines = build(core);
        CACHE.put(core, new Cached(lines, now));
        return lines;
    }

    /**
     * The move's lines without the name line and without awakening marks.
     */
    public static List<Component> body(AbilityCore<?> core) {
        List<Component> all = lines(core);
        // Index 0 is always the name line, so it is skipped, together with a blank separator
        // directly after it.
        int from = 1;
        if (all.size() > 1 && all.get(1).getString().isBlank()) {
            from = 2;
        }
        List<Component> out = new ArrayList<>();
        for (int i = from; i < all.size(); i++) {
            if (isAwakeningMark(all.get(i))) {
                // A blank line right after a dropped awakening mark is dropped too, so no double
                // blank is left behind.
                if (i + 1 < all.size() && all.get(i + 1).getString().isBlank()) {
                    i++;
                }
                continue;
            }
            out.add(all.get(i));
        }
        return out;
    }

    private static boolean isAwakeningMark(Component line) {
        // Only translatable contents count; a literal line with the same text is kept.
        return line != null
            && line.getContents() instanceof TranslatableContents t
            && AWAKENING_MARK.equals(t.getKey());
    }

    /** Drops the cached lines and ability instances. */
    public static void clearCache() {
        CACHE.clear();
        INSTANCES.clear();
    }

    private static List<Component> build(AbilityCore<?> core) {
        Component name = Names.move(core);
        LocalPlayer player = Minecraft.getInstance().player;
        IAbility ability = instance(core);
        // With no local player, or when the ability could not be created, only the static name and
        // description are shown.
        if (player == null || ability == null) {
            return staticOnly(core, name);
        }

        Collection<Component> raw = Guard.call("tooltip of " + core.getRegistryKey(),
            () -> viaMmnm(player, ability), null);
        // When the MMnM path gives null, the hand-built tooltip is tried. When that also gives
        // null, the static lines are used.
        if (raw == null) {
            raw = Guard.get("fallback tooltip of " + core.getRegistryKey(),
                () -> MoveText.ourselves(player, ability), null);
        }
        if (raw == null) {
            return staticOnly(core, name);
        }

        List<Component> out = new ArrayList<>(raw.size());
        String previous = null;
        for (Component line : raw) {
            if (line == null) {
                continue;
            }
            // References are resolved before the lang fallback, and only then is the line split
            // into rows by Text.rows.
            for (Component row : Text.rows(withLangFallback(withReferences(line)))) {
                String text = row.getString();
                boolean blank = text.isBlank();
                // Skip a line repeating the one before it, and a second blank line in a row.
                if ((!blank && text.equals(previous))
                    || (blank && !out.isEmpty() && out.get(out.size() - 1).getString().isBlank())) {
                    continue;
                }
                out.add(row);
                // previous is reset on a blank row, so a line equal to the one before a blank is
                // kept: "A", "", "A" all stay.
                previous = blank ? null : text;
            }
        }
        // A trailing blank row is removed, but only when more than one row remains.
        if (out.size() > 1 && out.get(out.size() - 1).getString().isBlank()) {
            out.remove(out.size() - 1);
        }
        if (out.isEmpty()) {
            // No rows survived, for example because every raw line was null, so the name alone
            // stands in.
            return List.of(name);
        }
        // An untranslated name line falls back to the id made readable.
        out.set(0, Names.orPretty(out.get(0), core.getRegistryKey()));
        // The copy is immutable, so the cached list shared between callers cannot be changed
        // through the returned reference.
        return List.copyOf(out);
    }

    /**
     * Gives a bare lang key, literal or translatable, the English text from MMnM's lang map.
     */
    private static Component withLangFallback(Component line) {
        // A literal with no space and a dot after its first character is treated as a bare key.
        // "ability.x.y" qualifies; "Some text." and ".x" do not.
        if (line.getContents() instanceof PlainTextContents.LiteralContents lit
                && lit.text().indexOf(' ') < 0 && lit.text().indexOf('.') > 0) {
            String english = english(lit.text());
            if (english != null) {
                return withSiblings(Component.literal(english).withStyle(line.getStyle()), line);
            }
        }
        if (line.getContents() instanceof TranslatableContents t
                && line.plainCopy().getString().equals(t.getKey())) {
            String english = english(t.getKey());
            if (english != null) {
                // The key is kept, so a translation on the client still takes precedence over the
                // English fallback. The arguments and style carry over, and the siblings are
                // attached again because the new component starts with none.
                return withSiblings(Component.translatableWithFallback(t.getKey(), english, t.getArgs())
                    .withStyle(line.getStyle()), line);
            }
        }
        return line;
    }

    // The English text for a key from MMnM's lang map, or null if there is none.
    private static String english(String key) {
        String english = Guard.get("MMnM lang map",
            () -> (String) ModRegistry.getLangMap().get(key), null);
        // A blank lang value is treated as missing, so the line stays as it was.
        return english != null && !english.isBlank() ? english : null;
    }

    /**
     * Appends the original line's siblings to the rebuilt one.
     */
    private static MutableComponent withSiblings(MutableComponent fixed, Component original) {
        for (Component sibling : original.getSiblings()) {
            fixed.append(sibling);
        }
        return fixed;
    }

    /**
     * Replaces references anywhere in the line, including in arguments and siblings, with the
     * names of what they point at.
     */
    private static Component withReferences(Component line) {
        // A line with no reference is returned as-is without rebuilding. The original line is also
        // the fallback handed to Guard if rebuilding fails.
        return hasReference(line) ? Guard.get("move names in a line", () -> rebuild(line), line) : line;
    }

    /**
     * Searches depth-first through translatable arguments and siblings, stopping at the first
     * reference it finds.
     */
    private static boolean hasReference(Component c) {
        if (c.getContents() instanceof ReferenceContents) {
            return true;
        }
        if (c.getContents() instanceof TranslatableContents t) {
            for (Object arg : t.getArgs()) {
                if (arg instanceof Component sub && hasReference(sub)) {
                    return true;
                }
            }
        }
        for (Component sibling : c.getSiblings()) {
            if (hasReference(sibling)) {
                return true;
            }
        }
        return false;
    }

    private static MutableComponent rebuild(Component c) {
        MutableComponent out;
        if (c.getContents() instanceof ReferenceContents ref) {
            out = referenceName(ref).copy();
            // Resolved references are shown in green.
            out.withStyle(ChatFormatting.GREEN);
        } else if (c.getContents() instanceof TranslatableContents t) {
            // The argument array is cloned, so the source component's own arguments are left
            // untouched while nested components are rebuilt.
            Object[] args = t.getArgs().clone();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Component component) {
                    args[i] = rebuild(component);
                }
            }
            out = Component.translatableWithFallback(t.getKey(), t.getFallback(), args)
                .withStyle(c.getStyle());
        } else {
            // Any other contents are reused with the same style; only the siblings are rebuilt
            // below.
            out = MutableComponent.create(c.getContents()).withStyle(c.getStyle());
        }
        for (Component sibling : c.getSiblings()) {
            out.append(rebuild(sibling));
        }
        return out;
    }

    private static Component referenceName(ReferenceContents ref) {
        Object entry;
        // The abilities registry id is matched first. Other ids are looked up in
        // BuiltInRegistries, and an unknown registry id falls back to looking the id up among
        // abilities. An id missing from a known registry gives null.
        if (WyRegistry.ABILITIES.key().location().equals(ref.registry())) {
            entry = WyRegistry.ABILITIES.get(ref.id());
        } else {
            Registry<?> reg = BuiltInRegistries.REGISTRY.get(ref.registry());
            entry = reg == null
                ? WyRegistry.ABILITIES.get(ref.id())
                : reg.containsKey(ref.id()) ? reg.get(ref.id()) : null;
        }
        if (entry instanceof AbilityCore<?> core) {
            return Names.move(core);
        }
        if (entry instanceof MobEffect effect) {
            return Names.orPretty(effect.getDisplayName(), ref.id());
        }
        if (entry instanceof Item item) {
            return Names.orPretty(item.getDescription(), ref.id());
        }
        // Anything else, including a null entry, shows the id path made readable; for example,
        // "fire_fist" becomes "Fire Fist".
        return Component.literal(Names.pretty(ref.id().getPath()));
    }

    public static IAbility instance(AbilityCore<?> core) {
        // containsKey is used rather than a null check, so a stored null from a failed creation is
        // returned without trying again.
        if (INSTANCES.containsKey(core)) {
            return INSTANCES.get(core);
        }
        IAbility ability = Guard.get("creating " + core.getRegistryKey(), core::createAbility, null);
        INSTANCES.put(core, ability);
        return ability;
    }

    /** MMnM's own tooltip for the move, with its further pages appended. */
    private static Collection<Component> viaMmnm(Player player, IAbility ability)
            throws ReflectiveOperationException {
        if (!generatorLookedUp) {
            generatorLookedUp = true;
            try {
                generator = AbilitiesListScreen.class.getDeclaredMethod(
                    "generateAbilityTooltip", IAbility.class, AbilityTooltip.class);
                generator.setAccessible(true);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Guard.warnOnce("finding MMnM's tooltip builder", e);
                generator = null;
            }
        }
        if (generator == null) {
            return null;
        }

        // The static builder is invoked with a null receiver on a new tooltip for this player and
        // ability. Reflection failures propagate to build's Guard.call.
        AbilityTooltip tip = (AbilityTooltip) generator.invoke(null, ability, new AbilityTooltip(player, ability));
        // The id is only used to drop MMnM's id line; a null id leaves that line in place.
        ResourceLocation id = Guard.get("move id", () -> ability.getCore().getRegistryKey(), null);
        List<Component> all = withoutRepeatedBlocks(withoutMmnmExtras(tip.generateTooltips(), id));

        // Each further page, up to eight in all, under its own title.
        if (tip.hasPages()) {
            // At most 8 pages are shown, and the loop starts at 1 because the first page is
            // already in all.
            int pages = Math.min(tip.getMaxPages(), 8);
            // Page titles equal to this first-page name are replaced with a generic page label.
            String name = all.isEmpty() ? "" : all.get(0).getString();
            List<String> description = description(player, ability);
            for (int i = 1; i < pages; i++) {
                // The same tooltip object is advanced and passed back, so the builder renders the
                // next page into it.
                tip.cyclePage();
                tip = (AbilityTooltip) generator.invoke(null, ability, tip);
                List<Component> page = withoutMmnmExtras(tip.generateTooltips(), id);
                // The start index moves past the title, an optional awakening mark and an optional
                // blank line.
                int from = 1;
                if (from < page.size() && isAwakeningMark(page.get(from))) {
                    from++;
                }
                if (from < page.size() && page.get(from).getString().isBlank()) {
                    from++;
                }
                // A page with nothing past its header and the description it repeats from the
                // first page is skipped entirely, with no spacer or title added.
                from = pastDescription(page, from, description);
                if (page.size() <= from) {
                    continue;
                }
                String title = page.get(0).getString();
                all.add(Component.literal(" "));
                // For example, i = 2 with pages = 5 gives "jedf.move.page" with arguments 3 and 5,
                // shown in gold.
                all.add(title.isBlank() || title.equals(name)
                    ? Component.translatable("jedf.move.page", i + 1, pages).withStyle(ChatFormatting.GOLD)
                    : page.get(0).copy().withStyle(ChatFormatting.GOLD));
                all.addAll(withoutRepeatedBlocks(page.subList(from, page.size())));
            }
        }
        return all;
    }

    /**
     * The rendered lines of the move's description, up to the first advanced line.
     */
    private static List<String> description(Player player, IAbility ability) {
        List<String> out = new ArrayList<>();
        Set<AbilityDescriptionLine> lines = Guard.get("description lines",
            () -> ability.getCore().getDescription(), Set.of());
        for (AbilityDescriptionLine line : lines) {
            // Only the lines before the first advanced line take part in the comparison against
            // pages.
            if (line.isAdvanced()) {
                break;
            }
            // A line failing leaves no description at all.
            Component c = Guard.get("a description line",
                () -> line.getTextComponent(player, ability), null);
            if (c == null) {
                return List.of();
            }
            out.add(c.getString());
        }
        // Trailing blank lines are trimmed, so a page need not repeat them to match.
        while (!out.isEmpty() && out.get(out.size() - 1).isBlank()) {
            out.remove(out.size() - 1);
        }
        return out;
    }

    /** Where the description ends on a page, if it has the description and begins with it. */
    private static int pastDescription(List<Component> page, int from, List<String> description) {
        // An empty description, or one too long to fit after from, leaves the page untouched.
        if (description.isEmpty() || from + description.size() > page.size()) {
            return from;
        }
        for (int i = 0; i < description.size(); i++) {
            // The rendered text is compared line by line from from onward; any mismatch keeps the
            // whole page.
            if (!page.get(from + i).getString().equals(description.get(i))) {
                return from;
            }
        }
        int end = from + description.size();
        // A blank line following the description is skipped too. For example, with from = 1 and
        // two description lines, the page ["T", "d1", "d2", "", "x"] gives end 3, then 4, so only
        // "x" is kept.
        if (end < page.size() && page.get(end).getString().isBlank()) {
            end++;
        }
        return end;
    }

    /**
     * Drops a block of two or more rendered lines that an earlier block already had, compared as
     * sorted text, together with the blank line before it.
     */
    private static List<Component> withoutRepeatedBlocks(List<Component> lines) {
        List<Component> out = new ArrayList<>(lines.size());
        Set<List<String>> seen = new HashSet<>();
        List<Component> block = new ArrayList<>();
        // The loop runs one step past the end, with a null sentinel, so the last block is flushed
        // like the others.
        for (int i = 0; i <= lines.size(); i++) {
            Component line = i < lines.size() ? lines.get(i) : null;
            if (line == null || line.getString().isBlank()) {
                if (!block.isEmpty()) {
                    // The key holds the block's text split at newlines and sorted, so the same
                    // lines in another order count as a repeat.
                    List<String> key = block.stream()
                        .flatMap(c -> c.getString().lines())
                        .sorted()
                        .toList();
                    // seen.add runs first, so even single-line blocks are recorded, but blocks
                    // under two lines are always kept. For example, A(2 lines), blank, A, blank, B
                    // becomes A, blank, B: the repeat's leading blank is removed and the next
                    // blank is added once.
                    if (seen.add(key) || key.size() < 2) {
                        out.addAll(block);
                    } else if (!out.isEmpty() && out.get(out.size() - 1).getString().isBlank()) {
                        out.remove(out.size() - 1);
                    }
                    block.clear();
                }
                if (line != null) {
                    out.add(line);
                }
            } else {
                block.add(line);
            }
        }
        return out;
    }

    /**
     * Drops MMnM's alternative mode hint, its shift hint and the id line, each with the blank
     * line before it.
     */
    private static List<Component> withoutMmnmExtras(Collection<Component> lines, ResourceLocation id) {
        String hint = Guard.get("MMnM page hint key",
            () -> ModI18nAbilities.DESCRIPTION_ALT_MODE, "");
        String shift = Guard.get("MMnM shift hint key", () -> {
            ComponentContents contents = ModI18n.GUI_SHOW_ABILITY_STATS.getContents();
            return contents instanceof TranslatableContents t ? t.getKey() : "";
        }, "");
        // The id line is matched only as the exact literal "\n§7" followed by the id.
        String idLine = id == null ? null : "\n§7" + id;
        List<Component> out = new ArrayList<>(lines.size());
        for (Component c : lines) {
            // Translatable lines are matched by key, and an empty key matches nothing. Literal
            // lines are dropped only on the exact id text, and null lines are kept.
            boolean drop = c != null && (c.getContents() instanceof TranslatableContents t
                ? (!hint.isEmpty() && hint.equals(t.getKey()))
                    || (!shift.isEmpty() && shift.equals(t.getKey()))
                : idLine != null && c.getContents() instanceof PlainTextContents.LiteralContents lit
                    && idLine.equals(lit.text()));
            if (drop) {
                if (!out.isEmpty() && out.get(out.size() - 1).getString().isBlank()) {
                    out.remove(out.size() - 1);
                }
            } else {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * The tooltip built by hand, for when MMnM's builder can't be used.
     *
     * <p>{@link AbilityTooltip} plus {@code IDescriptiveAbility#appendDescription}.
     */
    private static Collection<Component> ourselves(Player player, IAbility ability) {
        AbilityTooltip tips = new AbilityTooltip(player, ability);
        AbilityCore<?> core = ability.getCore();

        tips.add(9999, core.getLocalizedName());
        tips.add(9999, Component.literal(" "));

        Set<AbilityDescriptionLine> desc = core.getDescription();
        boolean hasDescription = false;
        if (desc != null && !desc.isEmpty()) {
            for (AbilityDescriptionLine line : desc) {
                tips.add(9998, line.getTextComponent(player, ability));
            }
            hasDescription = true;
        }

        if (ability instanceof IDescriptiveAbility d) {
            int before = tips.count();
            d.appendDescription(player, tips);
            // A blank separator is added only when appendDescription actually added lines after an
            // existing description.
            boolean moreAdded = tips.count() > before;
            if (moreAdded && hasDescription) {
                tips.add(9998, Component.literal(" "));
            }
        }
        // Repeated blocks are removed here too, because appendDescription may restate the
        // description.
        return withoutRepeatedBlocks(new ArrayList<>(tips.generateTooltips()));
    }

    /** The move's name and static description, needing no player. */
    public static List<Component> fixedLines(AbilityCore<?> core) {
        return staticOnly(core, Names.move(core));
    }

    /** The name followed by the static description lines. */
    private static List<Component> staticOnly(AbilityCore<?> core, Component name) {
        List<Component> out = new ArrayList<>();
        out.add(name);
        // If the description cannot be read, the empty set leaves the name as the only line.
        Set<AbilityDescriptionLine> desc = Guard.get("description of " + core.getRegistryKey(),
            core::getDescription, Set.of());
        boolean first = true;
        for (AbilityDescriptionLine line : desc) {
            Component c = line.getStaticTextComponent();
            if (c != null) {
                // A blank separator goes in only before the first non-null static line, so a move
                // with no description is just its name.
                if (first) {
                    out.add(Component.literal(" "));
                    first = false;
                }
                out.add(c);
            }
        }
        return List.copyOf(out);
    }
}
