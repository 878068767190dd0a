/*
 * Builds the JEI page for one fruit box: the box, an optional key and the fruit pool as slots,
 * then header text, a scrolling fruit grid and a scrolling list of where the box is found.
 * setRecipe adds the fruit slots under one slot name, and createRecipeExtras later collects them
 * by that name to place them in the grid. Both methods work out the focused fruit the same way, so
 * the first grid slot and the header line name the same fruit. The page height is divided by
 * Split, and SourceList lays out the list text before the scroll box that shows it exists.
 */
package net.jaltelor.jei.category;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IScrollBoxWidget;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;

import net.jaltelor.client.ObtainText;
import net.jaltelor.data.Catalog;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.data.obtain.Obtain;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The Fruit Box page: a box's fruit pool with the odds of each fruit, and the
 * places the box can be found.
 */
public final class BoxCategory extends PageCategory<Obtain.Box> {
    /**
     * Recipe type under which every box page is registered and looked up.
     */
    public static final RecipeType<Obtain.Box> TYPE =
            RecipeType.create("jaltelor", "fruit_box", Obtain.Box.class);

    /** Width of the page's source list box. */
    private static final int WIDTH = Page.WIDTH;

    /** Columns of the fruit grid. */
    private static final int COLUMNS = 8;

    /** Left inset for the header lines — room for the box and key slots. */
    private static final int TEXT_X = 40;

    /** The grid's top edge — under the header lines. */
    private static final int GRID_Y = 32;

    /** Room kept between the grid and the source list for the list's heading. */
    private static final int BELOW_GRID = 13;

    /** The source list's expected content width. */
    private static final int LIST_W = 154;

    /** Key sources listed in the key slot's tooltip. */
    private static final int KEY_SOURCES_SHOWN = 6;

    /** Slot name of the fruit slots. */
    private static final String FRUIT = "fruit";

    /**
     * Slot background for the focused fruit: a dark top and left edge, a light one-pixel strip on
     * the right and bottom, and a green middle, since each fill paints over the one before. It is
     * drawn at offset -1,-1 so its 18 pixels enclose the slot.
     */
    private static final IDrawable FOCUSED_SLOT = new IDrawable() {
        @Override public int getWidth() { return Page.SLOT; }
        @Override public int getHeight() { return Page.SLOT; }

        @Override
        public void draw(GuiGraphics g, int x, int y) {
            g.fill(x, y, x + Page.SLOT, y + Page.SLOT, 0xFF2F5F2F);
            g.fill(x + 1, y + 1, x + Page.SLOT, y + Page.SLOT, 0xFFD8F0D0);
            g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8CC084);
        }
    };

    public BoxCategory(IGuiHelper guiHelper, ItemStack icon) {
        super(TYPE, Component.translatable("jedf.category.boxes"),
                guiHelper.createDrawableItemStack(icon), true);
    }

    /**
     * The box key, read from the registry; empty when it isn't registered.
     */
    static ItemStack key() {
        // The key slot is added only when this stack is not empty, so a missing key item just
        // drops that slot.
        Item key = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mineminenomi", "key"));
        return key == null ? ItemStack.EMPTY : new ItemStack(key);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder b, Obtain.Box box, IFocusGroup focuses) {
        // The box sits at 1,1 as an output; its slot name carries the page height through
        // Page.tag.
        ItemStack boxStack = new ItemStack(box.item());
        b.addSlot(RecipeIngredientRole.OUTPUT, 1, 1).addItemStack(boxStack)
                .setStandardSlotBackground()
                .setSlotName(Page.tag(getHeight()));
        // Registering the box again as a hidden input lets a lookup of the box's uses reach this
        // page as well as a lookup of how it is made.
        b.addInvisibleIngredients(RecipeIngredientRole.INPUT).addItemStack(boxStack);

        ItemStack key = key();
        if (!key.isEmpty()) {
            // The key goes at 19,1, just right of the 18-pixel box slot; its tooltip names up to
            // KEY_SOURCES_SHOWN places the key comes from.
            b.addSlot(RecipeIngredientRole.INPUT, 19, 1)
                    .addItemStack(key)
                    .setStandardSlotBackground()
                    .addRichTooltipCallback((view, tooltip) -> {
                        tooltip.add(Component.translatable("jedf.box.key_used")
                                .withStyle(ChatFormatting.GRAY));
                        tooltip.addAll(ObtainText.keyLines(KEY_SOURCES_SHOWN));
                    });
        }

        Item focused = focusedFruit(box, focuses);
        // The focused fruit's slot is added before all the others, which makes it the first fruit
        // slot the grid receives, and only it gets the highlighted background.
        if (focused != null) fruitSlot(b, box, focused).setBackground(FOCUSED_SLOT, -1, -1);
        // Skip the focused fruit — it already has its own slot, first in the grid.
        for (Item fruit : box.odds().keySet())
            if (fruit != focused) fruitSlot(b, box, fruit);
    }

    /** A fruit slot with the fruit's pool chance, its after-the-dragon figure and the rare note. */
    private static IRecipeSlotBuilder fruitSlot(IRecipeLayoutBuilder b, Obtain.Box box, Item fruit) {
        // The fruit is always a key of odds(), either from the loop in setRecipe or through the
        // containsKey filter in focusedFruit, so unboxing this value has a number to read.
        double p = box.odds().get(fruit);
        // A fruit with no after-the-dragon figure leaves this null, and its tooltip then skips
        // that line.
        Double after = box.oddsNewWorld().get(fruit);
        boolean rare = box.rare().contains(fruit);
        return b.addSlot(RecipeIngredientRole.OUTPUT).addItemStack(new ItemStack(fruit))
                .setSlotName(FRUIT)
                .addRichTooltipCallback((view, tooltip) -> {
                    tooltip.add(Component.translatable("jedf.box.chance", ObtainText.percent(p))
                            .withStyle(ChatFormatting.GREEN));
                    if (after != null)
                        tooltip.add(Component.translatable("jedf.box.chance_after_dragon",
                                        ObtainText.percent(after))
                                .withStyle(ChatFormatting.DARK_GREEN));
                    if (rare)
                        tooltip.add(Component.translatable("jedf.box.rare_one")
                                .withStyle(ChatFormatting.GRAY));
                });
    }

    /**
     * The fruit of the first JEI output focus that this box's pool holds, or
     * null when there is none.
     */
    private static Item focusedFruit(Obtain.Box box, IFocusGroup focuses) {
        // Only focuses on fruits in this pool count, so a focus on some other item gives null and
        // the grid keeps the pool's own order.
        return focuses.getItemStackFocuses(RecipeIngredientRole.OUTPUT)
                .map(f -> f.getTypedValue().getIngredient().getItem())
                .filter(box.odds()::containsKey)
                .findFirst().orElse(null);
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder b, Obtain.Box box, IFocusGroup focuses) {
        // The grid's row count is a ceiling: 17 fruits give (17 + 7) / 8 = 3 rows.
        int height = heightOf(b);
        header(b, box, focusedFruit(box, focuses));

        // The list is laid out at the expected width first, because its line count is needed to
        // split the height before the scroll box exists.
        SourceList list = SourceList.of(box, LIST_W);
        List<IRecipeSlotDrawable> fruits = Page.slotsNamed(b, FRUIT);
        int rowsWanted = (fruits.size() + COLUMNS - 1) / COLUMNS;
        Split split = Split.of(height, GRID_Y, BELOW_GRID, rowsWanted, list.lines());

        // With an empty pool rowsWanted is 0, Split gives 0 rows and no grid is added.
        if (split.rows() > 0)
            b.addScrollGridWidget(fruits, COLUMNS, split.rows())
                    .setPosition(2, GRID_Y);

        // The heading sits 4 pixels under the last grid row: two rows give 32 + 36 + 4 = 72, and
        // the list starts 9 pixels lower.
        int labelY = GRID_Y + split.rows() * Page.SLOT + 4;
        // The heading's wording depends on what the list holds.
        boolean none = box.foundIn().isEmpty() && box.otherSources().isEmpty();
        // allMatch is true on an empty foundIn, but that case only reaches this heading when other
        // sources exist, and then chestsOnly is already false.
        boolean chestsOnly = box.otherSources().isEmpty()
                && box.foundIn().stream().allMatch(s -> ObtainText.per(s) == ObtainText.Per.CHEST);
        ITextWidget label = b.addText(Component.translatable(none ? "jedf.box.found_in_plain"
                        : chestsOnly ? "jedf.box.found_in"
                        : "jedf.box.comes_from"), 166, 10)
                .setPosition(2, labelY)
                .setColor(Page.LABEL);
        // A box with no sources gets the plain heading and no tooltip.
        if (!none) label.setTooltip(foundTip(box));

        // The list is rebuilt only if the scroll box's real content width
        // differs from the width it was laid out for.
        IScrollBoxWidget scroll = b.addScrollBoxWidget(WIDTH, split.textHeight(), 0, labelY + 9);
        // A scroll bar can leave less width than LIST_W; wrapping depends on the width, so the
        // list is laid out again, while the box keeps the height Split chose.
        if (scroll.getContentAreaWidth() != LIST_W)
            list = SourceList.of(box, scroll.getContentAreaWidth());
        scroll.setContents(list);
    }

    /**
     * The header in three lines: the box's name; the focused fruit's chance or
     * the size of the pool; the chance of getting any fruit. The two lower lines
     * carry the notes as their tooltip.
     */
    private static void header(IRecipeExtrasBuilder b, Obtain.Box box, Item focused) {
        // 128 pixels from TEXT_X 40 end at 168, inside the page width.
        int w = 128;
        b.addText(new ItemStack(box.item()).getHoverName(), w, 10)
                .setPosition(TEXT_X, 1)
                .setColor(Page.TITLE);

        // The focused fruit's chance, or how many fruits the pool holds.
        Component fruitLine;
        // The focused fruit's chance takes precedence; without a focus the line counts the pool,
        // split into own and rare fruits when the pool has rare ones.
        if (focused != null)
            fruitLine = Component.translatable("jedf.box.this_fruit",
                            ObtainText.percent(box.odds().get(focused)))
                    .withStyle(Page.onLightGrey(ChatFormatting.GREEN));
        else if (box.rare().isEmpty()) {
            int n = box.odds().size();
            fruitLine = n == 1
                    ? Component.translatable("jedf.box.count_one")
                    : Component.translatable("jedf.box.count", n);
        } else {
            // Rare fruits are counted apart: a pool of 10 with 2 rare reads as 8 own fruits plus 2
            // rare, and exactly 1 own fruit uses the singular key.
            int own = box.odds().size() - box.rare().size();
            fruitLine = own == 1
                    ? Component.translatable("jedf.box.count_rare_one", box.rare().size())
                    : Component.translatable("jedf.box.count_rare", own, box.rare().size());
        }

        // An asterisk marks odds that the notes qualify.
        Component total = Component.translatable("jedf.box.any",
                ObtainText.percent(1 - box.nothing()));
        // copy() returns a mutable component that the asterisk can be appended to.
        if (box.modified() || box.uncertain()) total = total.copy().append(Component.literal(" *"));
        // One notes list serves as the tooltip of both lower header lines.
        List<FormattedText> notes = notes(box, focused);
        b.addText(fruitLine, w, 10).setPosition(TEXT_X, 11).setColor(Page.SUBTITLE)
                .setTooltip(notes);
        b.addText(total, w, 10).setPosition(TEXT_X, 21).setColor(Page.FAINT)
                .setTooltip(notes);
    }

    /** The header lines' hover notes. */
    private static List<FormattedText> notes(Obtain.Box box, Item focused) {
        // Notes run from specific to general: the focused fruit's figures or the rare note, then
        // the odds note, the new-world line, the modified and uncertain warnings, and always the
        // as-shipped line last.
        List<FormattedText> note = new ArrayList<>();
        if (focused != null) {
            FruitEntry fruit = Catalog.get().fruit(focused);
            // A fruit missing from the catalog falls back to its item's hover name.
            Component name = fruit != null ? fruit.name() : new ItemStack(focused).getHoverName();
            note.add(Component.translatable("jedf.box.focused", name,
                            ObtainText.percent(box.odds().get(focused)))
                    .withStyle(ChatFormatting.GREEN));
            Double after = box.oddsNewWorld().get(focused);
            if (after != null)
                note.add(Component.translatable("jedf.box.chance_after_dragon",
                                ObtainText.percent(after))
                        .withStyle(ChatFormatting.DARK_GREEN));
            if (box.rare().contains(focused))
                note.add(Component.translatable("jedf.box.rare_one").withStyle(ChatFormatting.GRAY));
        } else if (!box.rare().isEmpty())
            note.add(Component.translatable("jedf.box.rare_tip").withStyle(ChatFormatting.GRAY));

        note.add(Component.translatable("jedf.box.odds_note"));
        // A box with its own new-world odds shows the any-fruit chance after the dragon; otherwise
        // the general new-world note appears only when that setting is ALWAYS.
        if (box.hasNewWorldOdds())
            note.add(Component.translatable("jedf.box.new_world_after",
                            ObtainText.percent(1 - box.nothingNewWorld()))
                    .withStyle(ChatFormatting.GRAY));
        else if (Obtain.get().newWorld() == Obtain.NewWorld.ALWAYS)
            note.add(Component.translatable("jedf.obtain.new_world_always")
                    .withStyle(ChatFormatting.GRAY));
        if (box.modified()) note.add(Component.translatable("jedf.box.modified")
                .withStyle(ChatFormatting.GRAY));
        if (box.uncertain()) note.add(Component.translatable("jedf.box.uncertain")
                .withStyle(ChatFormatting.YELLOW));
        note.add(Component.translatable("jedf.obtain.as_shipped")
                .withStyle(ChatFormatting.DARK_GRAY));
        return note;
    }

    /**
     * The source list heading's hover: what the list covers, plus notes for
     * chest sources and the arena source when the box has them.
     */
    private static List<FormattedText> foundTip(Obtain.Box box) {
        List<FormattedText> tip = new ArrayList<>();
        tip.add(Component.translatable("jedf.box.found_in_tip",
                new ItemStack(box.item()).getHoverName()));
        // The chest note is shown if any single chest source counts per chest.
        if (box.foundIn().stream().anyMatch(s -> ObtainText.per(s) == ObtainText.Per.CHEST))
            tip.add(Component.translatable("jedf.box.found_in_chest")
                    .withStyle(ChatFormatting.GRAY));
        // The arena note matches one source's translation key exactly, so a source under a
        // different key gets no arena note.
        if (box.otherSources().stream().anyMatch(s -> s.what().equals("jedf.source.inocruise_arena")))
            tip.add(Component.translatable("jedf.box.found_in_arena")
                    .withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("jedf.obtain.as_shipped")
                .withStyle(ChatFormatting.DARK_GRAY));
        return tip;
    }

    @Override
    public void draw(Obtain.Box box, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        // The page's text, grid and list are all widgets, so nothing is painted here; the only
        // work is the heightOf call with the slot view.
        heightOf(slots);
    }

    @Override
    public ResourceLocation getRegistryName(Obtain.Box box) {
        // The box item's namespace and path are kept in the id.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(box.item());
        return id == null ? null : ResourceLocation.fromNamespaceAndPath(
                "jaltelor", "box/" + id.getNamespace() + '/' + id.getPath());
    }

    /**
     * How the page's room splits between the pool grid and the source list.
     */
    record Split(int rows, int lines) {

        /**
         * Starts from a row count based on the page height and adds grid rows
         * while the whole list still fits below them.
         */
        static Split of(int height, int gridY, int belowGrid, int rowsWanted, int linesWanted) {
            int rows = Math.min(rowsWanted, 2 + Math.max(0, height - Page.STANDARD) / 50);
            while (rows < rowsWanted && linesFit(height, gridY, belowGrid, rows + 1) >= linesWanted)
                rows++;
            // At least one line is kept, so the scroll box never gets a zero or negative height
            // even when the grid fills the page.
            return new Split(rows, Math.max(1, Math.min(linesFit(height, gridY, belowGrid, rows),
                    linesWanted)));
        }

        private static int linesFit(int height, int gridY, int belowGrid, int rows) {
            // Lines fit in what is left under the grid and heading; the +2 matches the 2 pixels
            // textHeight drops after the last line. Height 200 with 2 rows gives (200 - 32 - 36 -
            // 13 + 2) / 11 = 11.
            return Math.max(0, (height - gridY - rows * Page.SLOT - belowGrid + 2) / SourceList.LINE);
        }

        /** The list's whole height: its lines, 11 apart, without the last gap. */
        int textHeight() { return lines * SourceList.LINE - 2; }
    }

    /**
     * The source list as a drawable, so it can sit in a scroll box. Chances
     * are right-aligned in a column measured in pixels; names start after it.
     */
    private static final class SourceList implements IDrawable {
        private static final int LINE = 11;
        private static final int COLOR = 0xFF000000;
        private static final int GAP = 6;

        /**
         * One drawn run of text: its x inside the list and the index of the line it sits on.
         */
        private record Piece(FormattedCharSequence text, int x, int line) {}

        private final List<Piece> pieces = new ArrayList<>();
        private final int width;
        /**
         * Index of the next free line; it also gives the list's line count.
         */
        private int lines;

        private SourceList(int width) { this.width = width; }

        static SourceList of(Obtain.Box box, int width) {
            Font font = Minecraft.getInstance().font;
            // Grouped by mod name or chest group, in first-seen order.
            Map<String, List<Map.Entry<Double, Component>>> groups = new LinkedHashMap<>();
            // Other sources are grouped by mod name and chests by their group's text, so a mod
            // name equal to a chest group's text shares one group.
            for (Obtain.OtherSource s : box.otherSources())
                groups.computeIfAbsent(ObtainText.modName(s.modId()), k -> new ArrayList<>())
                        .add(Map.entry(s.chance(),
                                Component.translatable(s.what(), s.arg())));
            for (Obtain.ChestSource s : box.foundIn())
                groups.computeIfAbsent(ObtainText.chestGroup(s).getString(), k -> new ArrayList<>())
                        .add(Map.entry(s.atLeastOne(), ObtainText.sourceName(s)));
            var ordered = new ArrayList<>(groups.entrySet());
            // Entries run from highest chance down, and whole groups are ordered by their top
            // entry; every group holds at least one entry, so get(0) has an element.
            for (var g : ordered) g.getValue().sort(Map.Entry.<Double, Component>comparingByKey().reversed());
            ordered.sort(Comparator.<Map.Entry<String, List<Map.Entry<Double, Component>>>>
                    comparingDouble(g -> g.getValue().get(0).getKey()).reversed());

            SourceList list = new SourceList(width);
            if (ordered.isEmpty()) {
                // A box with no sources still shows one line saying it is found nowhere.
                list.add(font, Component.translatable("jedf.box.found_nowhere"), 0, width);
                return list;
            }
            int chanceW = 0;
            for (var g : ordered) for (var s : g.getValue())
                chanceW = Math.max(chanceW, font.width(ObtainText.percent(s.getKey())));
            int nameX = chanceW + GAP;
            for (var g : ordered) {
                // A group heading uses the full width and takes its own line.
                list.add(font, Component.literal(g.getKey())
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.UNDERLINE), 0, width);
                for (var s : g.getValue()) {
                    String chance = ObtainText.percent(s.getKey());
                    // The chance is right-aligned by starting it at the column width minus its own
                    // width: a 12-pixel chance in a 28-pixel column starts at 16. It takes the
                    // current line index before the name is added, so it shares the name's first
                    // line.
                    list.pieces.add(new Piece(Component.literal(chance).getVisualOrderText(),
                            chanceW - font.width(chance), list.lines));
                    // Names wrap within the width after the column, and their extra lines keep the
                    // same indent.
                    list.add(font, s.getValue(), nameX, width - nameX);
                }
            }
            return list;
        }

        private void add(Font font, FormattedText text, int x, int maxWidth) {
            // The width is held at 1 or more, for when the chance column leaves no room for names.
            List<FormattedCharSequence> wrapped = font.split(text, Math.max(1, maxWidth));
            if (wrapped.isEmpty()) lines++; // a blank component still owns its line
            for (FormattedCharSequence line : wrapped) pieces.add(new Piece(line, x, lines++));
        }

        int lines() { return lines; }

        @Override public int getWidth() { return width; }

        /**
         * Matches Split.textHeight: 11 pixels per line without the last gap, and 0 for an empty
         * list.
         */
        @Override public int getHeight() { return Math.max(0, lines * LINE - 2); }

        @Override
        public void draw(GuiGraphics g, int x, int y) {
            Font font = Minecraft.getInstance().font;
            for (Piece p : pieces)
                g.drawString(font, p.text(), x + p.x(), y + p.line() * LINE, COLOR, false);
        }
    }
}
