/*
 * Builds one recipe page per Devil Fruit: the fruit slot and a header, one labelled grid of move
 * slots per non-empty section, an optional note, an inline passives line and a footer saying where
 * the fruit is obtained. Layout.of picks the arrangement from the fruit and the page height.
 * setRecipe and createRecipeExtras each call it with the same height, so both get the same
 * positions. setRecipe places the slots, and createRecipeExtras adds the labels, text, scroll
 * grids and tooltips around them. Anything that finds no room on the page is moved into a tooltip.
 */
package net.jaltelor.jei.category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;

import net.jaltelor.client.JedfConfig;
import net.jaltelor.client.Names;
import net.jaltelor.client.ObtainText;
import net.jaltelor.client.UnlockText;
import net.jaltelor.data.Bans;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.data.obtain.Obtain;
import net.jaltelor.jei.ingredient.Move;
import net.jaltelor.util.Guard;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.config.ServerConfig;

/**
 * The Devil Fruit category: one page per fruit with its header, move sections, an optional
 * note from the lang file ({@code jedf.fruitnote.<namespace>.<path>}), its passives and where
 * it is obtained.
 */
public final class FruitCategory extends PageCategory<FruitEntry> {
    /**
     * Recipe type that ties FruitEntry pages to this category; its namespace and path must stay
     * unique among registered JEI types.
     */
    public static final RecipeType<FruitEntry> TYPE = RecipeType.create("jaltelor", "devil_fruit", FruitEntry.class);

    private static final int WIDTH = Page.WIDTH;
    private static final int X = 2;
    /**
     * Usable text width inside the side margins: 170 - 2*2 = 166 px.
     */
    private static final int TEXT_W = WIDTH - 2 * X;
    private static final int HEADER = 31;
    private static final int HEADER_COMPACT = 21;
    private static final int HEADER_TEXT_X = 22;
    /**
     * Width left for the header text after the fruit slot: 170 - 22 - 2 = 146 px.
     */
    private static final int NAME_W = WIDTH - HEADER_TEXT_X - 2;
    /**
     * Full grids use 9 slots of 18 px, 162 px in all, which starts at x 3 and so fits the 170 px
     * page.
     */
    private static final int COLUMNS = 9;
    private static final int SCROLL_COLUMNS = 8;

    /** {@code {label gap, grid-to-next-label gap}}, loosest first. */
    private static final int[][] SPACINGS = {{10, 2}, {10, 1}, {9, 0}};
    /**
     * The passives text never takes more than this many lines on the page; the full list always
     * stays in a tooltip.
     */
    private static final int PASSIVE_LINES = 3;
    /**
     * Tooltip lines are wrapped to this width, which is wider than the page text.
     */
    private static final int TIP_W = 220;

    /** The move sections of a fruit page, each with its label and tooltip keys. */
    private enum Kind {
        MOVES("jedf.fruit.moves", "jedf.fruit.moves_tip") {
            List<Move> of(FruitEntry f) { return f.moves(); }
        },
        AWAKENING("jedf.fruit.awakening", "jedf.fruit.awakening_tip") {
            List<Move> of(FruitEntry f) { return f.awakening(); }
        },
        LATER("jedf.fruit.later", "jedf.fruit.later_tip") {
            List<Move> of(FruitEntry f) { return f.later(); }
        };

        final String label;
        final String tip;

        Kind(String label, String tip) {
            this.label = label;
            this.tip = tip;
        }

        /**
         * Returns the fruit's moves for this section; an empty list means the section is left off
         * the page.
         */
        abstract List<Move> of(FruitEntry f);
    }

    /** Where one move section sits on the page. */
    private record Section(Kind kind, List<Move> moves, int labelY, int gridY, int rows, boolean scroll) {}

    /**
     * How a fruit's page is laid out. Computed the same way for the slots and for the widgets,
     * from the page height.
     */
    private record Layout(List<Section> sections, int columns, boolean compact, int textY,
            List<Component> note, int noteLines, List<Component> passive, int passiveLines) {

        /** The passives sit below the note, 2 px apart. */
        int passiveY() {
            // With no note on the page the passives start at textY itself; otherwise they start
            // after the note block plus a 2 px gap.
            return noteLines == 0 ? textY : textY + textHeight(noteLines) + 2;
        }

        /**
         * Depends only on the fruit, the page height and the current font, so repeated calls with
         * the same height give the same result.
         */
        static Layout of(FruitEntry f, int height) {
            Font font = Minecraft.getInstance().font;
            int footer = footerY(height);
            List<Kind> kinds = new ArrayList<>();
            // Sections are kept in enum order and empty ones are dropped, which lets every later
            // loop work from kinds alone.
            for (Kind k : Kind.values()) if (!k.of(f).isEmpty()) kinds.add(k);
            List<Component> note = noteFor(f, kinds.isEmpty());
            int noteWanted = lineCount(font, note);
            List<Component> passive = showPassives(f) ? passiveText(font, f) : List.of();
            // The passives text is capped at PASSIVE_LINES even when the wrapped text is longer.
            int passiveWanted = Math.min(PASSIVE_LINES, lineCount(font, passive));
            boolean longName = font.width(f.name()) > NAME_W;

            // Try the fullest layout first: keep the note, then the passives, then the full
            // header, then as many passive lines as wanted, then the loosest spacing - giving
            // each up only when nothing fits with it.
            for (int nl : noteWanted > 0 ? new int[] {noteWanted, 0} : new int[] {0}) {
                for (boolean withPassive : passiveWanted > 0 ? new boolean[] {true, false} : new boolean[] {false}) {
                    for (boolean compact : new boolean[] {false, true}) {
                        // A compact header draws only one name line, so with a long name the
                        // passives are given up before the header is shrunk.
                        if (compact && withPassive && longName) continue;
                        // Passive lines count down from the wanted number to 1 when passives are
                        // kept; without them the loop runs once with 0.
                        for (int pl = withPassive ? passiveWanted : 0; pl >= (withPassive ? 1 : 0); pl--) {
                            for (int[] spacing : SPACINGS) {
                                Layout l = allShowing(f, kinds, footer, compact, spacing, note, nl, passive, pl);
                                if (l != null) return l;
                            }
                        }
                    }
                }
            }
            // Not every move fits on the page: scroll.
            return scrolling(f, kinds, footer, note, passive);
        }

        /** Every move shown in full, or {@code null} if they do not all fit. */
        private static Layout allShowing(FruitEntry f, List<Kind> kinds, int footer, boolean compact,
                int[] spacing, List<Component> note, int noteLines, List<Component> passive, int passiveLines) {
            int top = compact ? HEADER_COMPACT : HEADER;
            int y = top;
            List<Section> sections = new ArrayList<>();
            for (Kind k : kinds) {
                // Rounds up: 12 moves in 9 columns need (12 + 8) / 9 = 2 rows.
                int rows = (k.of(f).size() + COLUMNS - 1) / COLUMNS;
                sections.add(new Section(k, k.of(f), y, y + spacing[0], rows, false));
                // Example with spacing {10, 2} and the full header: the label sits at y 31 and the
                // grid at 41, and two rows move y to 31 + 10 + 36 + 2 = 79.
                y += spacing[0] + rows * Page.SLOT + spacing[1];
            }
            // The text starts one pixel below the last section, or right under the header when
            // there are no sections.
            int textY = kinds.isEmpty() ? top : y + 1;
            Layout l = new Layout(sections, COLUMNS, compact, textY, note, noteLines, passive, passiveLines);
            int bottom = passiveLines > 0
                    ? l.passiveY() + textHeight(passiveLines)
                    : noteLines > 0 ? textY + textHeight(noteLines) : y;
            // The content must end at or above footer - 1; at height 150 the footer is at 132, so the
            // bottom may be at most 131.
            return bottom <= footer - 1 ? l : null;
        }

        /** Sections with fixed rows that scroll where they do not hold all their moves. */
        private static Layout scrolling(FruitEntry f, List<Kind> kinds, int footer,
                List<Component> note, List<Component> passive) {
            // One row per section costs 27 px: a 9 px label gap plus an 18 px row, before any
            // spacing is counted.
            int oneRowEach = kinds.size() * 27;
            // Switches to the compact header only when one row per section does not fit under the
            // full header.
            boolean compact = oneRowEach > footer - 1 - HEADER;
            int top = compact ? HEADER_COMPACT : HEADER;
            int room = footer - 1 - top;
            // The passives keep one line if it fits beside one row per section, or go to the footer's tooltip.
            int passiveLines = !passive.isEmpty() && oneRowEach + textHeight(1) + 1 <= room ? 1 : 0;
            room -= passiveLines * (textHeight(1) + 1);
            // The tightest spacing, used when none leaves room for one row each.
            int[] spacing = SPACINGS[SPACINGS.length - 1];
            int[] rows = new int[kinds.size()];
            Arrays.fill(rows, 1);
            int best = -1;
            // Pick the spacing whose spare rows let the most moves show without scrolling
            for (int[] s : SPACINGS) {
                if (kinds.size() * (s[0] + Page.SLOT + s[1]) > room) continue;
                int[] r = new int[kinds.size()];
                // Rows left over after each section's own row: with room 90, two sections and {10,
                // 2}, this is (90 - 24) / 18 - 2 = 1.
                int spare = (room - kinds.size() * (s[0] + s[1])) / Page.SLOT - kinds.size();
                int shown = 0;
                for (int i = 0; i < r.length; i++) {
                    int n = kinds.get(i).of(f).size();
                    // Spare rows go to sections in order, each taking at most the rows it still
                    // needs, so earlier sections are filled first.
                    int extra = Math.min(spare, (n + SCROLL_COLUMNS - 1) / SCROLL_COLUMNS - 1);
                    r[i] = 1 + extra;
                    spare -= extra;
                    shown += Math.min(n, r[i] * SCROLL_COLUMNS);
                }
                // Strictly greater, so a tie keeps the looser spacing found first. Example:
                // sections of 20 and 10 moves show 16 + 8 = 24 with {10, 2}, and {10, 1} also
                // gives 24, so {10, 2} is kept.
                if (shown > best) {
                    best = shown;
                    spacing = s;
                    rows = r;
                }
            }
            List<Section> sections = new ArrayList<>();
            int y = top;
            for (int i = 0; i < kinds.size(); i++) {
                Kind k = kinds.get(i);
                int needed = (k.of(f).size() + SCROLL_COLUMNS - 1) / SCROLL_COLUMNS;
                // A section scrolls only when its moves need more 8-wide rows than it was given.
                sections.add(new Section(k, k.of(f), y, y + spacing[0], rows[i], needed > rows[i]));
                y += spacing[0] + rows[i] * Page.SLOT + spacing[1];
            }
            // The note never gets lines in a scrolling layout, so it always goes into the header
            // tooltip, and the passives start right at y + 1.
            return new Layout(sections, SCROLL_COLUMNS, compact, y + 1, note, 0, passive, passiveLines);
        }
    }

    public FruitCategory(IGuiHelper gui, ItemStack icon) {
        super(TYPE, Component.translatable("jedf.category.fruits"), gui.createDrawableItemStack(icon), false);
    }

    /**
     * The footer's 18 px strip at the bottom holds the obtain box slot and the obtain text.
     */
    private static int footerY(int height) { return height - Page.SLOT; }

    /** Height of a text block: 9 px lines with 2 px between them. */
    private static int textHeight(int lines) { return lines <= 0 ? 0 : 11 * lines - 2; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder b, FruitEntry fruit, IFocusGroup focuses) {
        int height = getHeight();
        b.addSlot(RecipeIngredientRole.INPUT, 1, 1)
                .addItemStack(fruit.stack())
                .setStandardSlotBackground()
                .setSlotName(Page.tag(height));
        // The fruit is also added as a hidden output, so looking the fruit up as an output finds
        // this page as well.
        b.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addItemStack(fruit.stack());

        List<Obtain.BoxChance> boxes = Obtain.get().boxesFor(fruit.item());
        if (!boxes.isEmpty()) {
            // Only the first box is drawn; its tooltip lists every place the fruit comes from.
            b.addSlot(RecipeIngredientRole.RENDER_ONLY, 3, footerY(height) + 1)
                    .addItemStack(new ItemStack(boxes.get(0).box().item()))
                    .setStandardSlotBackground()
                    // hovering the box shows where the fruit can be found
                    .addRichTooltipCallback((view, tooltip) -> tooltip.addAll(ObtainText.details(fruit.item())));
        }

        // This must match the Layout built in createRecipeExtras, or the scroll grids and labels
        // would not line up with these slots.
        Layout l = Layout.of(fruit, height);
        for (Section s : l.sections()) {
            for (int i = 0; i < s.moves().size(); i++) {
                Move m = s.moves().get(i);
                IRecipeSlotBuilder slot;
                if (s.scroll()) {
                    // placed by the scroll grid widget, found again by this name
                    slot = b.addSlot(RecipeIngredientRole.RENDER_ONLY).setSlotName(s.kind().name());
                } else {
                    // Example with 9 columns: move 10 sits in column 1 and row 1, at x 3 + 18 = 21
                    // and y gridY + 1 + 18.
                    int x = 3 + i % l.columns() * Page.SLOT;
                    int y = s.gridY() + 1 + i / l.columns() * Page.SLOT;
                    slot = b.addSlot(RecipeIngredientRole.RENDER_ONLY, x, y).setStandardSlotBackground();
                }
                slot.addIngredient(Move.TYPE, m);
                // Banned moves keep their slot but get the BannedMark overlay drawn at the slot's
                // corner.
                if (Bans.isBanned(m.id())) slot.setOverlay(BannedMark.INSTANCE, 0, 0);
            }
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder b, FruitEntry fruit, IFocusGroup focuses) {
        // The height comes from the builder, so this Layout is built from the same page height as
        // the one in setRecipe.
        int height = heightOf(b);
        Layout l = Layout.of(fruit, height);
        Font font = Minecraft.getInstance().font;
        boolean awakeningsOn = Guard.get("awakenings enabled", ServerConfig::hasAwakeningsEnabled, true);

        for (Section s : l.sections()) {
            if (s.scroll()) {
                // Gathers the slots named in setRecipe and lays them out in 8 columns and the
                // number of rows the section was given.
                b.addScrollGridWidget(Page.slotsNamed(b, s.kind().name()), SCROLL_COLUMNS, s.rows())
                        .setPosition(X, s.gridY());
            }
            int banned = 0;
            for (Move m : s.moves()) if (Bans.isBanned(m.id())) banned++;
            // The awakening section is marked as turned off when the server config disables
            // awakenings; in that case the banned count is not shown.
            boolean off = s.kind() == Kind.AWAKENING && !awakeningsOn;
            MutableComponent label = Component.translatable(s.kind().label, s.moves().size());
            if (off) label.append(Component.translatable("jedf.fruit.turned_off").withStyle(ChatFormatting.DARK_RED));
            else if (banned > 0) label.append(Component.translatable("jedf.fruit.banned", banned)
                        .withStyle(ChatFormatting.DARK_RED));
            // The label is clipped to the text width, so a long banned or turned-off suffix cannot
            // run past the page.
            b.addDrawableWidget(new Label(label, Math.min(font.width(label), TEXT_W)))
                    .setPosition(X, s.labelY())
                    .setTooltip(sectionTip(s.kind(), banned, off));
        }

        if (l.noteLines() > 0) {
            b.addText(new ArrayList<>(l.note()), TEXT_W, textHeight(l.noteLines()))
                    .setPosition(X, l.textY()).setColor(Page.LABEL);
        }
        if (l.passiveLines() > 0) {
            b.addText(new ArrayList<>(l.passive()), TEXT_W, textHeight(l.passiveLines()))
                    .setPosition(X, l.passiveY()).setColor(Page.LABEL).setTooltip(passiveTooltip(fruit));
        }

        // The footer text moves to x 24 to clear the box slot at x 3 when there is one.
        boolean hasBox = !Obtain.get().boxesFor(fruit.item()).isEmpty();
        int textX = hasBox ? 24 : X;
        int textW = WIDTH - textX - 2;
        List<FormattedText> where = new ArrayList<>();
        where.add(ObtainText.footer(fruit.item(), textW));
        List<FormattedText> details = new ArrayList<>(ObtainText.details(fruit.item()));
        // Passives that were wanted but got no lines on the page are added to the footer tooltip
        // after a blank line.
        if (!l.passive().isEmpty() && l.passiveLines() == 0) {
            // passives with no room on the page go into the footer's tooltip
            details.add(Component.literal(" "));
            details.addAll(passiveTooltip(fruit));
        }
        b.addText(where, textW, 9).setPosition(textX, footerY(height) + 5).setColor(Page.LABEL)
                .setTooltip(details);

        List<FormattedText> header = new ArrayList<>();
        header.add(fruit.name());
        header.add(Component.literal(fruit.type().getName()).withStyle(fruit.type().getColor())
                .append(Component.literal("  "))
                .append(Component.translatable("jedf.fruit.tier", fruit.tier()).withStyle(ChatFormatting.GRAY)));
        header.add(Component.literal(fruit.modName()).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        // The header tooltip always repeats the full name, the type, the tier and the mod, which
        // the compact header may clip or leave out.
        header.addAll(wrapTip(Component.translatable("jedf.fruit.tier_tip").withStyle(ChatFormatting.GRAY)));
        // a note with no room on the page goes into the header's tooltip
        if (l.noteLines() == 0) for (Component line : l.note()) {
            header.add(Component.literal(" "));
            header.addAll(wrapTip(line.copy().withStyle(ChatFormatting.GRAY)));
        }
        // The header starts at x 22, right of the fruit slot at x 1.
        b.addDrawableWidget(Header.of(font, fruit, l.compact())).setPosition(HEADER_TEXT_X, 0).setTooltip(header);
    }

    @Override
    public void draw(FruitEntry fruit, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        heightOf(slots);
    }

    /** Passives are shown on the page when the fruit has any and the config allows it. */
    private static boolean showPassives(FruitEntry fruit) {
        // Both conditions must hold; an empty passive list never shows the config-controlled line.
        return !fruit.passives().isEmpty()
                && Guard.get("config", JedfConfig.SHOW_PASSIVES::get, true);
    }

    /**
     * The fruit's note from the lang file at {@code jedf.fruitnote.<namespace>.<path>}, or a
     * no-moves note when the fruit has no sections and no passives.
     */
    private static List<Component> noteFor(FruitEntry fruit, boolean noSections) {
        // Example: a fruit with id a:b looks for the key jedf.fruitnote.a.b.
        String key = "jedf.fruitnote." + fruit.id().getNamespace() + "." + fruit.id().getPath();
        if (I18n.exists(key)) return List.of(Component.translatable(key));
        // The no-moves note appears only when the fruit has neither move sections nor passives and
        // no note of its own.
        if (noSections && fruit.passives().isEmpty()) return List.of(Component.translatable("jedf.fruit.no_moves"));
        return List.of();
    }

    private static int lineCount(Font font, List<Component> lines) {
        int n = 0;
        for (Component line : lines) {
            // Each component counts at least one line, even if it wraps to nothing, so a non-empty
            // note always asks for room.
            n += Math.max(1, font.getSplitter().splitLines(line, TEXT_W, Style.EMPTY).size());
        }
        return n;
    }

    private static List<Component> passiveText(Font font, FruitEntry fruit) {
        List<Move> passives = fruit.passives();
        List<Component> out = new ArrayList<>();
        MutableComponent line = Component.translatable(
                passives.size() > 1 ? "jedf.fruit.passives_inline_many" : "jedf.fruit.passives_inline");
        for (int i = 0; i < passives.size(); i++) {
            Component name = Names.move(passives.get(i).core()).copy().withStyle(ChatFormatting.DARK_GRAY);
            String sep = i == 0 ? " " : ", ";
            String comma = i < passives.size() - 1 ? "," : "";
            // Starts a new line when this name, its separator and its trailing comma would
            // overflow TEXT_W; the first name always stays on the heading line.
            if (i > 0 && font.width(line) + font.width(sep) + font.width(name) + font.width(comma) > TEXT_W) {
                // The line being closed ends with a comma, and the next line starts with the name
                // and no leading separator.
                out.add(line.append(","));
                line = Component.empty().append(name);
            } else line.append(sep).append(name);
        }
        out.add(line);
        return out;
    }

    private static List<FormattedText> passiveTooltip(FruitEntry fruit) {
        List<FormattedText> tip = new ArrayList<>();
        tip.add(Component.translatable("jedf.fruit.passives_tip"));
        for (Move m : fruit.passives()) {
            tip.add(Component.literal("- ").append(Names.move(m.core())).withStyle(ChatFormatting.GRAY));
        }
        return tip;
    }

    private static List<FormattedText> sectionTip(Kind kind, int banned, boolean off) {
        List<Component> tip = new ArrayList<>();
        tip.add(Component.translatable(kind.tip));
        if (off) tip.add(Component.translatable("jedf.fruit.awakenings_off").withStyle(ChatFormatting.RED));
        else {
            if (kind == Kind.AWAKENING) tip.addAll(Guard.get("how awakening works", UnlockText::awakeningHow, List.of()));
            if (banned > 0) tip.add(Component.translatable("jedf.fruit.banned_tip").withStyle(ChatFormatting.RED));
        }
        List<FormattedText> out = new ArrayList<>();
        for (Component line : tip) out.addAll(wrapTip(line));
        return out;
    }

    /** Wraps a tooltip line to {@link #TIP_W}; blank lines are kept as they are. */
    private static List<FormattedText> wrapTip(Component line) {
        // Blank lines are returned as they are, so the spacer lines stay as single lines in the
        // tooltip.
        if (line.getString().isBlank()) return List.of(line);
        return Minecraft.getInstance().font.getSplitter().splitLines(line, TIP_W, Style.EMPTY);
    }

    private record Label(Component text, int width) implements IDrawable {
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return 9; }
        /**
         * Text is clipped to the width the label was built with.
         */
        @Override public void draw(GuiGraphics g, int x, int y) {
            Page.drawClipped(g, Minecraft.getInstance().font, text, x, y, width, Page.LABEL);
        }
    }

    private static final class Header implements IDrawable {
        private final List<Component> name;
        private final Component type;
        private final Component tier;
        private final Component mod;
        private final int height;

        private Header(List<Component> name, Component type, Component tier, Component mod, int height) {
            this.name = name;
            this.type = type;
            this.tier = tier;
            this.mod = mod;
            this.height = height;
        }

        static Header of(Font font, FruitEntry fruit, boolean compact) {
            // The compact header has room for one name line only
            List<Component> name = compact ? List.of(fruit.name()) : nameLines(font, fruit.name(), NAME_W);
            Component type = Component.literal(fruit.type().getName()).withStyle(Page.onLightGrey(fruit.type().getColor()));
            Component tier = Component.translatable("jedf.fruit.tier", fruit.tier());
            // The mod line has room only under a one-line name in the full header; otherwise it is
            // null and not drawn.
            Component mod = name.size() == 1 && !compact ? Component.literal(fruit.modName()) : null;
            // One pixel less than the header band, so the widget ends just above the first section
            // label.
            return new Header(name, type, tier, mod, (compact ? HEADER_COMPACT : HEADER) - 1);
        }

        @Override public int getWidth() { return NAME_W + 2; }
        @Override public int getHeight() { return height; }

        @Override
        public void draw(GuiGraphics g, int x, int y) {
            Font font = Minecraft.getInstance().font;
            int line = y + 1;
            // Name lines are drawn 10 px apart, and the type and tier line follows the last one.
            for (Component part : name) {
                Page.drawClipped(g, font, part, x, line, NAME_W, Page.TITLE);
                line += 10;
            }
            Page.drawClipped(g, font, type, x, line, NAME_W, Page.TITLE);
            // The tier is placed 6 px right of the type and clipped to the width that is left.
            int typeW = font.width(type) + 6;
            Page.drawClipped(g, font, tier, x + typeW, line, NAME_W - typeW, Page.SUBTITLE);
            if (mod != null) Page.drawClipped(g, font, mod, x, line + 10, NAME_W, Page.FAINT);
        }
    }

    /**
     * A name too wide for {@code width} split into two lines: before and from " Model: " if the
     * name has it, otherwise where the font wraps it.
     */
    static List<Component> nameLines(Font font, Component name, int width) {
        // Names that fit are returned as one line.
        if (font.width(name) <= width) return List.of(name);
        String s = name.getString();
        int at = s.indexOf(" Model: ");
        if (at > 0) {
            // Example: "Foo no Mi, Model: Bar" becomes "Foo no Mi", with the trailing comma
            // removed, and "Model: Bar", since the substring skips the leading space.
            String first = s.substring(0, at).replaceAll(",$", "");
            return List.of(Component.literal(first).withStyle(name.getStyle()),
                    Component.literal(s.substring(at + 1)).withStyle(name.getStyle()));
        }
        List<FormattedText> parts = font.getSplitter().splitLines(name, width, name.getStyle());
        // If the font does not actually wrap the name, it is kept as a single line.
        if (parts.size() < 2) return List.of(name);
        // The second line is whatever follows the first wrapped part's characters; the index is
        // capped at the string length, so it never goes out of range.
        String rest = s.substring(Math.min(s.length(), parts.get(0).getString().length())).strip();
        return List.of(Component.literal(parts.get(0).getString().strip()).withStyle(name.getStyle()),
                Component.literal(rest).withStyle(name.getStyle()));
    }

    @Override
    public ResourceLocation getRegistryName(FruitEntry fruit) { return fruit.id(); }
}
