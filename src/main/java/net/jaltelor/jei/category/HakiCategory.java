/*
 * Shows one haki as a JEI page: the haki's slot, a title, a count of the moves it powers, a
 * scrolling grid of those moves, and a scrolling text box under the grid. setRecipe lays down all
 * the slots first. createRecipeExtras then finds the powered-move slots again by the "move" slot
 * name and passes them to the grid, so both methods must use that same name. text() builds the
 * text list once, and lines() measures it so the page height can be split between grid rows and
 * text. Bans and the player's own readings from HakiPages change which lines appear.
 */
package net.jaltelor.jei.category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;

import net.jaltelor.client.Names;
import net.jaltelor.data.Bans;
import net.jaltelor.data.HakiPages;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/** Viewer for haki pages: one haki, the moves it powers, and how to get it. */
public final class HakiCategory extends PageCategory<HakiPages.Page> {

    public static final RecipeType<HakiPages.Page> TYPE = RecipeType.create(
            "jaltelor", "haki", HakiPages.Page.class);

    private static final int WIDTH = Page.WIDTH;

    private static final int COLUMNS = 8;
    private static final int TEXT_X = 22;
    private static final int LABEL_Y = 22;
    private static final int GRID_Y = 32;

    private static final int BELOW_GRID = 2;
    private static final int TEXT_W = 154;

    private static final String MOVE = "move";
    private static final String INFUSION = "haoshoku_haki_infusion";

    /**
     * Uses a blank 16×16 icon when no move is given, so the category always has a drawable.
     */
    public HakiCategory(IGuiHelper gui, Move icon) {
        super(TYPE, Component.translatable("jedf.category.haki"),
                icon == null ? gui.createBlankDrawable(16, 16) : gui.createDrawableIngredient(Move.TYPE, icon),
                true);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder b, HakiPages.Page page, IFocusGroup focuses) {
        // The haki sits at the top-left as an input, and Page.tag builds its slot name from the
        // current height.
        var hakiSlot = b.addSlot(RecipeIngredientRole.INPUT, 1, 1)
                .addIngredient(Move.TYPE, page.haki())
                .setStandardSlotBackground()
                .setSlotName(Page.tag(getHeight()));
        if (Bans.isBanned(page.haki().id())) {
            hakiSlot.setOverlay(BannedMark.INSTANCE, 0, 0);
        }

        // Also adds the haki as a hidden output, so looking it up as either an input or an output
        // reaches this page.
        b.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addIngredient(Move.TYPE, page.haki());

        // Powered moves get no position here. Each one is named "move" so createRecipeExtras can
        // gather them into the scroll grid, and a banned move gets the same mark as a banned haki.
        for (var m : page.powered()) {
            var slot = b.addSlot(RecipeIngredientRole.RENDER_ONLY)
                    .addIngredient(Move.TYPE, m)
                    .setSlotName(MOVE);
            if (Bans.isBanned(m.id())) {
                slot.setOverlay(BannedMark.INSTANCE, 0, 0);
            }
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder b, HakiPages.Page page, IFocusGroup focuses) {
        int height = heightOf(b);
        int w = WIDTH - TEXT_X - 2;
        // The name may start with a haki family prefix. For example, "Haoshoku Haki: X" becomes
        // the title "X" with "Haoshoku Haki" as a grey subtitle. Only the first matching prefix is
        // removed, and a name with no prefix is shown whole with no subtitle.
        String full = Names.move(page.haki().core()).getString();
        String prefix = null;
        for (String p : new String[] {"Busoshoku Haki", "Haoshoku Haki"}) {
            if (full.startsWith(p + ": ")) {
                prefix = p;
                full = full.substring(p.length() + 2);
                break;
            }
        }
        b.addText(Component.literal(full), w, 10).setPosition(TEXT_X, 1).setColor(Page.TITLE);
        if (prefix != null) {
            b.addText(Component.literal(prefix), w, 10).setPosition(TEXT_X, 11).setColor(Page.SUBTITLE);
        }

        // Picks the empty, singular or plural wording for 0, 1 or more moves.
        int n = page.powered().size();
        Component label = (n == 0)
                ? Component.translatable("jedf.hakipage.count_none")
                : n == 1 ? Component.translatable("jedf.hakipage.count_one")
                : Component.translatable("jedf.hakipage.count", n);
        b.addText(label, WIDTH - 4, 10).setPosition(2, LABEL_Y).setColor(Page.LABEL);

        List<FormattedText> text = text(page);
        var moves = Page.slotsNamed(b, MOVE);
        // Rounds up: 9 moves give (9 + 7) / 8 = 2 rows, and 0 moves give 0 rows.
        int rows = (moves.size() + COLUMNS - 1) / COLUMNS;
        // Split.of decides how many grid rows are shown and how tall the text box is, from the
        // page height, the grid top and the measured line count.
        var split = BoxCategory.Split.of(height, GRID_Y, BELOW_GRID, rows, lines(text));
        if (split.rows() > 0) {
            b.addScrollGridWidget(moves, COLUMNS, split.rows())
                    .setPosition(2, GRID_Y);
        }
        // The text box starts right under the shown rows; with 2 rows it starts at 32 + 36 + 2 =
        // 70.
        b.addScrollBoxWidget(WIDTH, split.textHeight(), 0, GRID_Y + split.rows() * Page.SLOT + BELOW_GRID)
                .setContents(text);
    }

    /** Your-bonus line, what it is, conditional extras, who gets it, and the live self-reading. */
    private static List<FormattedText> text(HakiPages.Page page) {
        String id = page.haki().id().getPath();
        // has has three states. Only an explicit false marks the haki as not yet owned; null keeps
        // the plain wording and hides the live stats.
        Boolean has = HakiPages.has(page.haki());
        boolean notYet = Boolean.FALSE.equals(has);
        List<FormattedText> text = new ArrayList<>();

        boolean banned = Bans.isBanned(page.haki().id());
        if (banned) text.add(Component.translatable("jedf.unlock.banned").withStyle(Page.onLightGrey(ChatFormatting.RED)));

        // you[0] is a flat bonus and you[1] is a percentage; neither is read for a banned haki.
        double[] you = banned ? null : HakiPages.yourBonus(page.kind());
        if (you != null) {
            String percent = oneDecimal(you[1]);
            boolean flat = you[0] > 0;
            // Zero is judged on the rounded text, so any percentage that prints as "0.0" counts as
            // none.
            boolean scaled = !percent.equals("0.0");
            // Chooses one of four wordings by which parts are non-zero. For example, flat 2 with
            // 0.0% picks you_flat_only, which becomes you_not_yet_flat_only when the haki is not
            // yet owned.
            String key = flat && scaled ? "you_flat" : flat ? "you_flat_only" : scaled ? "you" : "you_nothing";
            Component line = Component.translatable(
                    "jedf.hakipage." + (notYet ? key.replace("you", "you_not_yet") : key),
                    flat ? oneDecimal(you[0]) : percent, percent);
            text.add(line.copy().withStyle(Page.onLightGrey(ChatFormatting.GREEN)));
        }

        // A description keyed by this haki's id is used first; if none exists, the description for
        // its kind is used.
        String what = "jedf.hakipage.what." + id;
        text.add(Component.translatable(I18n.exists(what) ? what
                : "jedf.hakipage.what." + page.kind().name().toLowerCase(Locale.ROOT)));
        if (page.conditional() > 0) {
            text.add(page.conditional() == 1 ? Component.translatable("jedf.hakipage.more_one")
                    : Component.translatable("jedf.hakipage.more", page.conditional()));
        }

        // A banned haki gets no how-to-get section and no live readings, only the banned line at
        // the top.
        if (!banned) {
            text.add(Component.translatable("jedf.hakipage.get").withStyle(Page.onLightGrey(ChatFormatting.GOLD)));
            // The infusion wording is filled in with the needed amount; every other haki uses a
            // fixed line for its id.
            text.add(id.equals(INFUSION)
                    ? Component.translatable("jedf.hakipage.get." + id, needed(HakiPages.infusionNeeds()))
                    : Component.translatable("jedf.hakipage.get." + id));

            // Live readings are fetched only when the haki is known not to be owned.
            var stats = notYet ? HakiPages.you() : null;
            if (stats != null) {
                // Doriki is floored and grouped using the root locale, so 12345.9 shows as 12,345.
                String doriki = String.format(Locale.ROOT, "%,d", (long) Math.floor(stats.doriki()));
                text.add(id.equals(INFUSION)
                        ? Component.translatable("jedf.hakipage.have_total", have(stats.total()))
                        : Component.translatable("jedf.hakipage.have", doriki, have(stats.busoshoku())));
            }
        }
        text.add(Component.translatable("jedf.hakipage.tooltip_note").withStyle(ChatFormatting.DARK_GRAY));
        return text;
    }

    /**
     * Counts the lines the text needs when wrapped at TEXT_W. An empty entry, or one that wraps to
     * nothing, still counts as one line.
     */
    private static int lines(List<FormattedText> text) {
        Font font = Minecraft.getInstance().font;
        int n = 0;
        for (FormattedText t : text) {
            n += t.getString().isEmpty() ? 1 : Math.max(1, font.getSplitter().splitLines(t, TEXT_W, Style.EMPTY).size());
        }
        return n;
    }

    private static String oneDecimal(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** Your live number floored to one decimal, locale-stable, trimmed of a redundant ".0". */
    private static String have(double v) {
        return trim(oneDecimal(Math.floor(v * 10) / 10));
    }

    /** The needed number, locale-stable, trimmed of redundant ".0". */
    private static String needed(double v) {
        // Rounds instead of flooring: 3.0 shows as 3, and 2.5 stays 2.5.
        return trim(oneDecimal(v));
    }

    /**
     * Removes only a trailing ".0": "10.0" becomes "10", and "0.5" is unchanged.
     */
    private static String trim(String s) {
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    @Override
    public void draw(HakiPages.Page page, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        heightOf(slots);
    }

    @Override
    public ResourceLocation getRegistryName(HakiPages.Page page) {
        // Each page is identified by its haki's id, so there is one page per haki.
        return page.haki().id();
    }
}
