/* Stand-in for JEI's scroll grid widget (stubs/jei, host side): places slots in rows and columns. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.widgets.IScrollGridWidget;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Slot i sits at column i % columns, row i / columns, 18 px apart, starting 1 px inside the
 * grid's corner. Rows past visibleRows are hidden (scrolled out; the stand-in does not scroll).
 * Slots without a background of their own get the standard one from the grid.
 */
public final class ScrollGrid implements IScrollGridWidget, Widget {

    /** Width of the scroll bar beside the cells when the grid scrolls. */
    public static final int SCROLL_BAR = 6;

    private final List<RecipeSlot> slots;
    private final int columns;
    private final int visibleRows;
    private int x;
    private int y;

    ScrollGrid(List<IRecipeSlotDrawable> slots, int columns, int visibleRows) {
        if (columns <= 0 || visibleRows <= 0) {
            throw new IllegalArgumentException("a scroll grid needs at least one column and one row, got "
                    + columns + " by " + visibleRows);
        }
        List<RecipeSlot> own = new ArrayList<>();
        for (IRecipeSlotDrawable s : slots) {
            if (!(s instanceof RecipeSlot slot)) {
                throw new IllegalArgumentException("not a slot of this recipe: " + s);
            }
            own.add(slot);
        }
        this.slots = List.copyOf(own);
        this.columns = columns;
        this.visibleRows = visibleRows;
        place();
    }

    @Override
    public ScrollGrid setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        place();
        return this;
    }

    private void place() {
        for (int i = 0; i < slots.size(); i++) {
            int row = i / columns;
            slots.get(i).placeInGrid(x + 1 + (i % columns) * 18, y + 1 + row * 18, row < visibleRows);
        }
    }

    /** Rows the slots need. */
    public int rows() {
        return (slots.size() + columns - 1) / columns;
    }

    /** Whether some slots are in rows past the visible ones. */
    public boolean scrolls() {
        return rows() > visibleRows;
    }

    @Override
    public void draw(GuiGraphics g, int originX, int originY) {
        for (RecipeSlot s : slots) {
            if (s.visible() && s.background() == RecipeSlot.Background.NONE) {
                g.blit(RecipeSlot.STANDARD_TEXTURE, originX + s.x() - 1, originY + s.y() - 1, 0f, 0f, 18, 18, 18, 18);
            }
        }
        if (scrolls()) {
            int left = originX + x + columns * 18;
            g.fill(left, originY + y, left + SCROLL_BAR, originY + y + visibleRows * 18, 0xFF8B8B8B);
        }
    }
}
