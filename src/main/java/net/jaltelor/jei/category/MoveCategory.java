/*
 * Shows one move as a JEI page: the move as the output, up to three fruits that have it in the
 * top-right corner, and a header drawn as one widget. header() works out the whole layout once per
 * page: the wrapped name, the label parts placed into rows, the badge row, and where the text
 * panel starts. createRecipeExtras places tooltip areas at the same coordinates the header draws
 * at, then fills a scroll box with the move, haki and unlock texts. The number of fruits sets how
 * wide the name can be, so setRecipe and nameRight must both use shownFruits.
 */
package net.jaltelor.jei.category;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;

import net.jaltelor.client.Badges;
import net.jaltelor.client.HakiText;
import net.jaltelor.client.Icons;
import net.jaltelor.client.MoveText;
import net.jaltelor.client.Names;
import net.jaltelor.client.UnlockText;
import net.jaltelor.data.Bans;
import net.jaltelor.data.Catalog;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;

/** One move and the fruits that have it; the panel lists what it does, its haki notes,
 *  and how to unlock it. */
public final class MoveCategory extends PageCategory<MoveRecipe> {

    public static final RecipeType<MoveRecipe> TYPE = RecipeType.create(
            "jaltelor", "move", MoveRecipe.class);

    private static final int WIDTH = Page.WIDTH;
    private static final int MAX_FRUITS = 3;
    private static final int BODY_W = 154;
    private static final int PAD = 4;
    private static final int TEXT_X = 30;
    private static final int NAME_Y = 3;
    private static final int NAME_LINE = 9;
    private static final int ROW = 10;
    private static final int BADGE_GAP = 4;
    private static final int BADGE_SIZE = Badges.SIZE;
    /**
     * Badges are 10 pixels wide with 2 pixels between them.
     */
    private static final int BADGE_STEP = Badges.STEP;

    /**
     * The highest position the text panel can start at, used when the name, labels and badges end
     * above it.
     */
    private static final int MIN_BODY_Y = 28;

    private static final Component DOT = Component.literal(" · ");

    public MoveCategory(IGuiHelper gui, Move icon) {
        super(TYPE, Component.translatable("jedf.category.moves"),
                icon == null ? gui.createBlankDrawable(16, 16) : gui.createDrawableIngredient(Move.TYPE, icon),
                true);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder b, MoveRecipe r, IFocusGroup focuses) {
        b.addSlot(RecipeIngredientRole.OUTPUT, 5, 5)
                .addIngredient(Move.TYPE, r.move())
                .setOutputSlotBackground()
                .setSlotName(Page.tag(getHeight()));
        // Fruits fill from right to left in 18-pixel steps, so three fruits get slots at x 153,
        // 135 and 117.
        int x = 152;
        for (FruitEntry f : shownFruits(r)) {
            b.addSlot(RecipeIngredientRole.INPUT, x + 1, 1)
                    .addItemStack(f.stack())
                    .setStandardSlotBackground();
            x -= Page.SLOT;
        }
    }

    private static List<FruitEntry> shownFruits(MoveRecipe r) {
        // Keeps the first MAX_FRUITS fruits in list order; a shorter list is returned as it is.
        return r.fruits().size() > MAX_FRUITS ? r.fruits().subList(0, MAX_FRUITS) : r.fruits();
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder b, MoveRecipe r, IFocusGroup focuses) {
        AbilityCore<?> core = r.move().core();
        int height = heightOf(b);

        Header h = header(r, height);
        b.addDrawableWidget(h);
        // Tooltip areas sit where Header.draw paints each badge, stepping BADGE_STEP to the right
        // from badgeX.
        for (int i = 0; i < h.badges().size(); i++) {
            b.addTooltipArea(h.badgeX() + i * BADGE_STEP, h.badgeY(), BADGE_SIZE, BADGE_SIZE)
                    .setTooltip(h.badges().get(i).tooltip());
        }
        // When the name was cut, hovering over either name line shows the full name.
        if (h.nameCut()) {
            b.addTooltipArea(TEXT_X, NAME_Y - 1, h.room(), NAME_LINE * 2)
                    .setTooltip(Names.move(core));
        }

        // Sections are joined by spacer lines, and gap adds one only after a non-blank last line.
        List<Component> body = new ArrayList<>(MoveText.body(core));
        gap(body);
        body.addAll(HakiText.section(core));
        gap(body);
        body.addAll(UnlockText.section(r.move(), r.fruits()));

        // The scroll box is inset by PAD above and below from the header's bodyY, matching the
        // vertical extent of the panel background the header draws.
        b.addScrollBoxWidget(WIDTH, height - h.bodyY() - 2 * PAD, 0, h.bodyY() + PAD)
                .setContents(new MmnmPanel.TextBlock(body, BODY_W, 6, 2));
    }

    @Override
    public void draw(MoveRecipe r, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        heightOf(slots);
    }

    @Override
    public ResourceLocation getRegistryName(MoveRecipe r) {
        return r.move().id();
    }

    /** One label part at its place in the header. */
    private record Placed(Component text, int x, int y) {}

    /** Name text, the label parts, every badge icon, and the MmnM panel below them. */
    private record Header(List<Component> name, boolean nameCut, int room, List<Placed> label,
                          List<Badges.Badge> badges, int badgeX, int badgeY,
                          int bodyY, int height) implements IDrawable {
        @Override public int getWidth() { return WIDTH; }
        @Override public int getHeight() { return height; }

        @Override public void draw(GuiGraphics g, int x, int y) {
            Font font = Minecraft.getInstance().font;
            // Name lines and label parts are clipped at the same right edge, TEXT_X + room, which
            // is the left edge of the fruit area.
            for (int i = 0; i < name.size(); i++) {
                Page.drawClipped(g, font, name.get(i), x + TEXT_X, y + NAME_Y + i * NAME_LINE,
                        room, Page.TITLE);
            }
            for (Placed p : label) {
                Page.drawClipped(g, font, p.text(), x + p.x(), y + p.y(),
                        TEXT_X + room - p.x(), Page.SUBTITLE);
            }
            for (int i = 0; i < badges.size(); i++) {
                Badges.Badge badge = badges.get(i);
                int bx = x + badgeX + i * BADGE_STEP;
                // Tinted badges are drawn in dark grey; the others use their texture's own
                // colours.
                if (badge.tinted()) {
                    Icons.drawTinted(g, badge.texture(), bx, y + badgeY, BADGE_SIZE, Badges.TINT);
                } else {
                    Icons.draw(g, badge.texture(), bx, y + badgeY, BADGE_SIZE);
                }
            }
            MmnmPanel.draw(g, x + PAD, y + bodyY + PAD, BODY_W - 2 * PAD, height - bodyY - 2 * PAD);
        }
    }

    private static Header header(MoveRecipe r, int height) {
        Font font = Minecraft.getInstance().font;
        AbilityCore<?> core = r.move().core();
        // room is the name width to the left of the fruits: with three fruits it is 170 − 54 − 4 −
        // 30 = 82 pixels, and with none it is 136.
        int room = nameRight(r) - TEXT_X;
        int right = TEXT_X + room;

        String full = Names.move(core).getString();
        // At most two name lines are kept. With three or more lines, the second line holds
        // everything after the first line's text and is marked cut, to be clipped when drawn. An
        // empty split shows the full name as it is.
        List<FormattedText> split = font.getSplitter().splitLines(FormattedText.of(full), room, Style.EMPTY);
        List<Component> name = new ArrayList<>();
        name.add(Component.literal(split.isEmpty() ? full : split.get(0).getString()));
        boolean cut = split.size() > 2;
        if (split.size() > 1) {
            String rest = cut
                    ? full.substring(Math.min(full.length(), split.get(0).getString().length())).strip()
                    : split.get(1).getString();
            name.add(Component.literal(rest));
        }

        // Labels start one pixel below the name: at y 13 for one name line and y 22 for two.
        int y = NAME_Y + NAME_LINE * name.size() + 1;
        int x = TEXT_X;
        List<Placed> label = new ArrayList<>();
        // Parts flow from left to right. A later part on a row gets a " · " prefix if it still
        // ends before right; otherwise it starts a new row, ROW lower, with no dot.
        for (Component part : labelParts(r.move())) {
            if (x > TEXT_X) {
                Component joined = Component.empty().append(DOT).append(part);
                if (x + font.width(joined) <= right) {
                    label.add(new Placed(joined, x, y));
                    x += font.width(joined);
                    continue;
                }
                x = TEXT_X;
                y += ROW;
            }
            label.add(new Placed(part, x, y));
            x += font.width(part);
        }

        List<Badges.Badge> badges = Badges.of(core);
        // Row width without the trailing gap: three badges take 3 × 12 − 2 = 34 pixels.
        int badgesW = badges.size() * BADGE_STEP - (BADGE_STEP - BADGE_SIZE);
        // Badges follow the labels on the same row, after BADGE_GAP, when they fit; otherwise they
        // move to a new row. With no labels they start at TEXT_X.
        if (!badges.isEmpty() && x > TEXT_X) {
            if (x + BADGE_GAP + badgesW <= right) {
                x += BADGE_GAP;
            } else {
                x = TEXT_X;
                y += ROW;
            }
        }

        // Badges are drawn one pixel above the text row. The body starts one badge step below that
        // row, but never above MIN_BODY_Y: one name line with everything on one row gives max(28,
        // 25) = 28.
        return new Header(name, cut, room, label, badges, x, y - 1,
                Math.max(MIN_BODY_Y, y + BADGE_STEP), height);
    }

    /** Label parts for a move: passive or active, awakening, and banned. */
    public static List<Component> labelParts(Move move) {
        boolean passive = move.core().getType() == AbilityType.PASSIVE;
        boolean awakening = false;
        // The move counts as awakening if any fruit that has it lists it among its awakening
        // moves.
        for (FruitEntry f : Catalog.get().fruitsWith(move)) {
            awakening |= f.awakening().contains(move);
        }
        List<Component> parts = new ArrayList<>();
        // An active awakening move shows only the awakening label, and a passive move always shows
        // passive. Banned is added last in every case.
        if (passive || !awakening) {
            parts.add(Component.translatable(passive ? "jedf.move.passive" : "jedf.move.active"));
        }
        if (awakening) {
            parts.add(Component.translatable("jedf.move.awakening").withStyle(Page.onLightGrey(ChatFormatting.GOLD)));
        }
        if (Bans.isBanned(move.id())) {
            parts.add(Component.translatable("jedf.move.banned").withStyle(ChatFormatting.DARK_RED));
        }
        return parts;
    }

    private static int nameRight(MoveRecipe r) {
        // The right edge of the name area: WIDTH minus one 18-pixel column per shown fruit and
        // BADGE_GAP.
        return WIDTH - Page.SLOT * shownFruits(r).size() - BADGE_GAP;
    }

    private static void gap(List<Component> body) {
        // Uses isBlank, so the " " spacer counts as blank: two gaps in a row add only one line,
        // and an empty body gets no spacer.
        if (!body.isEmpty() && !body.get(body.size() - 1).getString().isBlank()) {
            body.add(Component.literal(" "));
        }
    }
}
