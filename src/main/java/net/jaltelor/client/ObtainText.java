/*
 * Turns the Obtain data into tooltip wording for one Devil Fruit: a one-line footer sized to a
 * pixel width, a longer per-box breakdown, and lines for where box keys come from. Chances arrive
 * as fractions and all go through percent, so every screen shows them the same way. footer,
 * details and UnlockText share the craftable answer, which scans the client level's recipes once
 * per fruit and keeps the result in a static map until clearCache empties it. chestName turns a
 * loot table id into a readable source name, chestGroup groups it, and per sorts it into a chest,
 * kill or other drop.
 */
package net.jaltelor.client;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jaltelor.data.Catalog;
import net.jaltelor.data.obtain.Obtain;
import net.jaltelor.util.Guard;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.ModList;

/** Shared wording for Devil Fruit availability. */
public final class ObtainText {
    private ObtainText() {}

    /** Formats a chance as a percent: enough digits to show what is real, no more. */
    public static String percent(double p) {
        // p is a fraction, so 0.0123 becomes 1.23 here.
        double v = p * 100.0;
        // Zero, negatives and NaN all fail v > 0, so they print as 0%, as do infinities.
        if (!(v > 0) || Double.isInfinite(v)) return "0%";

        // Round away binary floating-point noise first
        var raw = new BigDecimal(v).round(new MathContext(12, RoundingMode.HALF_EVEN));
        var d = raw.setScale(2, RoundingMode.HALF_UP);
        // A value that rounds to 10.00 or more gets one decimal: 9.996 becomes 10.00 here and
        // prints as 10.0%, and 42.5 prints as 42.5%.
        if (d.compareTo(BigDecimal.TEN) >= 0) {
            return raw.setScale(1, RoundingMode.HALF_UP).toPlainString() + "%";
        }
        // Two significant digits decide the small case: 1.23 gives s = 1.2, at least 0.1, so it
        // prints as 1.23%; 0.012345 gives s = 0.012 and prints as 0.012%, where two decimals would
        // show 0.01%.
        var s = raw.round(new MathContext(2, RoundingMode.HALF_UP));
        if (s.compareTo(new BigDecimal("0.1")) >= 0) return d.toPlainString() + "%";
        return s.stripTrailingZeros().toPlainString() + "%";
    }

    /**
     * The short line for a fruit: the most likely box and its chance per opening.
     */
    public static Component footer(Item fruit, int maxWidth) {
        // The first entry is the one shown, so the order boxesFor returns decides the footer.
        List<Obtain.BoxChance> boxes = Obtain.get().boxesFor(fruit);
        // With no box holding the fruit, the line says whether a recipe makes it instead.
        if (boxes.isEmpty()) {
            String key = craftable(fruit) ? "jedf.obtain.crafted" : "jedf.obtain.no_box";
            return Component.translatable(key).withStyle(ChatFormatting.DARK_GRAY);
        }
        Obtain.BoxChance best = boxes.get(0);
        // Only the first box is checked, so an unfindable first box gives this line even when
        // later boxes are findable.
        if (!best.box().findable()) {
            return Component.translatable("jedf.obtain.no_findable_box").withStyle(ChatFormatting.DARK_GRAY);
        }

        var line = Component.translatable("jedf.obtain.box_line",
                new ItemStack(best.box().item()).getHoverName(), percent(best.perOpening()));
        // "+N more" only if it actually fits
        if (boxes.size() > 1) {
            // Built on a copy so line is unchanged if the longer text is rejected; N counts every
            // box but the shown one, e.g. 4 boxes give 3.
            var longer = line.copy().append(Component.translatable("jedf.obtain.more",
                    boxes.size() - 1));
            // The width is measured in pixels with the client font, so this needs a running
            // client.
            if (Minecraft.getInstance().font.width(longer) <= maxWidth) return longer;
        }
        return line;
    }

    /** Can this fruit be crafted? Cached per fruit so the recipes are not scanned per tooltip. */
    private static final Map<Item, Boolean> CRAFTABLE = new HashMap<>();

    /** Drops the cached results, e.g. when a reload brings new recipes along. */
    public static void clearCache() {
        CRAFTABLE.clear();
    }

    /**
     * True when any recipe in the client level's recipe manager has this fruit as its result item;
     * false with no level loaded, and false is also the value handed to Guard as its fallback.
     */
    public static boolean craftable(Item fruit) {
        return CRAFTABLE.computeIfAbsent(fruit, f -> Guard.get("crafting lookup", () -> {
            var level = Minecraft.getInstance().level;
            if (level == null) return false;
            for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
                Recipe<?> r = holder.value();
                try {
                    if (r.getResultItem(level.registryAccess()).is(f)) return true;
                } catch (RuntimeException ignore) {
                    // One broken recipe must not hide all the others.
                }
            }
            return false;
        }, false));
    }

    /** The per-box breakdown for a fruit. */
    public static List<Component> details(Item fruit) {
        var o = Obtain.get();
        List<Component> out = new ArrayList<>();
        List<Obtain.BoxChance> boxes = o.boxesFor(fruit);

        if (boxes.isEmpty()) {
            out.add(Component.translatable("jedf.obtain.no_box_long").withStyle(ChatFormatting.GRAY));
            if (craftable(fruit)) {
                out.add(Component.translatable("jedf.obtain.craftable").withStyle(ChatFormatting.GRAY));
            }
        } else {
            out.add(Component.translatable("jedf.obtain.per_box").withStyle(ChatFormatting.GRAY));
            // Set once any box has a separate post-dragon chance; it picks which closing note
            // follows the list.
            boolean afterDragon = false;
            for (var b : boxes) {
                var line = Component.literal(" ").append(new ItemStack(b.box().item()).getHoverName())
                        .append(Component.literal(": " + percent(b.perOpening())).withStyle(ChatFormatting.WHITE));
                // NaN in perOpeningNewWorld marks a box without a separate post-dragon chance, so
                // only the other boxes get the extra figure.
                if (!Double.isNaN(b.perOpeningNewWorld())) {
                    line.append(Component.translatable("jedf.obtain.after_dragon",
                            percent(b.perOpeningNewWorld())));
                    afterDragon = true;
                }
                // An unfindable box is still listed, only marked in red.
                if (!b.box().findable()) line.append(Component.translatable("jedf.obtain.unfindable").withStyle(ChatFormatting.RED));
                out.add(line.withStyle(ChatFormatting.GRAY));
            }
            out.add(Component.translatable("jedf.obtain.needs_key").withStyle(ChatFormatting.DARK_GRAY));
            // The post-dragon note wins over the always note; at most one of the two is added.
            if (afterDragon) {
                out.add(Component.translatable("jedf.obtain.new_world_after").withStyle(ChatFormatting.DARK_GRAY));
            } else if (o.newWorld() == Obtain.NewWorld.ALWAYS) {
                out.add(Component.translatable("jedf.obtain.new_world_always").withStyle(ChatFormatting.DARK_GRAY));
            }
        }

        // leavesPercent is a percent, hence the division by 100 before the per-fruit share is
        // taken.
        if (o.leavesPercent() > 0) {
            // The leaves chance is spread evenly over all fruits
            int n = Math.max(1, Catalog.get().fruits().size());
            out.add(Component.translatable("jedf.obtain.leaves",
                            percent(o.leavesPercent() / 100.0 / n)).withStyle(ChatFormatting.GRAY));
        }

        // The mixed note needs both the setting and at least one box whose loot table isMmnmBox
        // accepts.
        if (o.mixedBoxes() && boxes.stream().anyMatch(b -> Obtain.isMmnmBox(b.box().table()))) {
            out.add(Component.translatable("jedf.obtain.mixed").withStyle(ChatFormatting.DARK_GRAY));
        }
        // The as-shipped note always closes the list, even when no box was found.
        out.add(Component.translatable("jedf.obtain.as_shipped").withStyle(ChatFormatting.DARK_GRAY));
        return out;
    }

    /**
     * A chest's name: a translation if one exists, else a prettified form
     * of the loot table path.
     */
    private static Component chestName(Obtain.ChestSource s) {
        var id = s.table();
        // Slashes become dots: table example:chests/ship/deck looks up
        // jedf.chest.example.chests.ship.deck.
        String key = "jedf.chest." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        if (I18n.exists(key)) return Component.translatable(key);

        String path = id.getPath();
        // An injected source's path must start with vanilla/; that prefix is cut before the
        // category prefixes are tried.
        if (s.injectedIntoVanilla()) path = path.substring("vanilla/".length());
        // At most one category prefix is removed, the first that matches.
        for (String prefix : List.of("chests/", "entities/", "gameplay/", "archaeology/")) {
            if (path.startsWith(prefix)) {
                path = path.substring(prefix.length());
                break;
            }
        }
        String[] parts = path.split("/");

        // Drop a segment when the next one repeats it as a prefix
        List<String> kept = new ArrayList<>();
        // village/village_armorer keeps only village_armorer, since the second segment starts with
        // the first; the last segment is always kept.
        for (int i = 0; i < parts.length; i++) {
            if (i + 1 < parts.length && parts[i + 1].startsWith(parts[i])) continue;
            kept.add(parts[i]);
        }
        String pretty = Names.pretty(String.join("_", kept));
        // Only the first character keeps its case and the rest is lowercased; an empty result
        // falls back to the full table id.
        pretty = pretty.isEmpty() ? id.toString()
                : pretty.charAt(0) + pretty.substring(1).toLowerCase(Locale.ROOT);
        return Component.literal(pretty);
    }

    /** The group of a source: vanilla, or the display name of its mod. */
    public static Component chestGroup(Obtain.ChestSource s) {
        return s.injectedIntoVanilla() ? Component.translatable("jedf.box.vanilla")
                : Component.literal(modName(s.table().getNamespace()));
    }

    /** The shape of a drop: from a chest, per kill, or from something else. */
    public enum Per { CHEST, KILL, OTHER }

    /**
     * The category comes from the path prefix after the same vanilla/ cut chestName makes;
     * anything outside chests/ and entities/ is OTHER.
     */
    public static Per per(Obtain.ChestSource s) {
        String path = s.table().getPath();
        if (s.injectedIntoVanilla()) path = path.substring("vanilla/".length());
        return path.startsWith("chests/") ? Per.CHEST : path.startsWith("entities/") ? Per.KILL : Per.OTHER;
    }

    /** A source's name, marked as per kill for entity drops. */
    public static Component sourceName(Obtain.ChestSource s) {
        var name = chestName(s);
        return per(s) == Per.KILL ? Component.translatable("jedf.box.per_kill", name) : name;
    }

    /** Key-source lines, listing at most maxSources sources. */
    public static List<Component> keyLines(int maxSources) {
        List<Obtain.ChestSource> sources = Obtain.get().keySources();
        List<Component> out = new ArrayList<>();
        // The heading changes when no key source is known, leaving crafting as the only way named.
        out.add(Component.translatable(sources.isEmpty() ? "jedf.box.key_craft" : "jedf.box.key_craft_or_find")
                .withStyle(ChatFormatting.GRAY));
        // Sources appear in list order, at most maxSources of them.
        for (int i = 0; i < sources.size() && i < maxSources; i++) {
            var s = sources.get(i);
            // Each row is the chance of at least one key from that source, then its name; copy
            // keeps withStyle from changing the component sourceName returned.
            out.add(Component.literal(" " + percent(s.atLeastOne()) + "  ")
                    .withStyle(ChatFormatting.WHITE)
                    .append(sourceName(s).copy().withStyle(ChatFormatting.GRAY)));
        }
        // The overflow line counts only the hidden sources, e.g. 7 sources with maxSources 5 give
        // 2.
        if (sources.size() > maxSources) {
            out.add(Component.translatable("jedf.box.key_more", sources.size() - maxSources)
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        if (!sources.isEmpty()) {
            out.add(Component.translatable("jedf.obtain.as_shipped").withStyle(ChatFormatting.DARK_GRAY));
        }
        return out;
    }

    /**
     * minecraft maps to the vanilla label; any other namespace shows the loaded mod's display
     * name, or the raw namespace when no loaded mod has that id.
     */
    public static String modName(String namespace) {
        if (namespace.equals("minecraft")) return Component.translatable("jedf.box.vanilla").getString();
        return ModList.get().getModContainerById(namespace)
                .map(c -> c.getModInfo().getDisplayName())
                .orElse(namespace);
    }
}
