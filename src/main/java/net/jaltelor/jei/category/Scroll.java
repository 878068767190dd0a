/*
 * Scrollbars for text panes and item-slot grids on JEI recipe screens. Each frame, drawBar records
 * where its matrix origin lands on screen, registers the bar in LIVE when the open screen is an
 * IRecipesGui, and paints the track and grip. beginFrame empties LIVE, so it belongs before that
 * frame's bars are drawn. The static Forge mouse handlers hit-test LIVE, move a bar's offset by
 * wheel, click or drag, and cancel each event they act on. dragging keeps one bar under a
 * left-button drag until release, the next left click, or a frame in which that bar is not drawn.
 */
package net.jaltelor.jei.category;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.MainWindow;
import net.minecraft.client.Minecraft;
import net.minecraft.util.math.vector.Vector4f;
import net.minecraftforge.client.event.GuiScreenEvent;

import org.lwjgl.glfw.GLFW;

/**
 * A draggable scrollbar for JEI recipe pages.
 *
 * <p>Bars drawn on a JEI recipe screen register themselves each frame and then take wheel,
 * click and drag input. Mouse events arrive in screen coordinates while a bar lives in the
 * frame of the {@link MatrixStack} it was drawn with, so the screen position of that frame's
 * origin is recorded at draw time.</p>
 */
public final class Scroll
{
    /** Width of the bar. */
    static final int BAR = 14;

    /** Width a grid gains for the bar. */
    static final int EXTRA = BAR + 2;

    /**
     * Pixels a text bar moves per unit of wheel delta.
     */
    private static final int TEXT_STEP = 9;

    private static final int GRIP = 0xFFC6C6C6;
    private static final int GRIP_DARK = 0xFF555555;

    /** Bars drawn on a JEI recipe screen during the current frame. */
    private static final List<Scroll> LIVE = new ArrayList<>();

    /** The bar a drag is carrying. */
    private static Scroll dragging;

    /**
     * Bounds in the drawing frame's units; w includes the bar, which takes the rightmost BAR
     * pixels.
     */
    final int x;
    final int y;
    final int w;
    final int h;

    /** Exposed rows (a grid) or pixels (text). */
    private final int visible;
    /** Overflow in the same units; zero means nothing to scroll. */
    private final int hidden;
    /** Rows or pixels per wheel click. */
    private final int step;
    private final IntConsumer onChange;

    /**
     * Always within 0..hidden, because it only changes through setOffset.
     */
    private int offset;

    /** Where the frame's origin falls on the screen, recorded the moment it was drawn. */
    private float originX;
    private float originY;

    /** How far below the marker's top the cursor grabbed it, or negative when not dragging. */
    private double dragOrigin = -1;

    private Scroll(final int x, final int y, final int w, final int h,
                   final int visible, final int hidden, final int step,
                   final IntConsumer onChange)
    {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.visible = visible;
        // Content shorter than the view gives zero overflow, and zero turns off wheel, click and
        // drag.
        this.hidden = Math.max(0, hidden);
        this.step = step;
        this.onChange = onChange;
    }

    /** A text field scrolled by pixels. */
    static Scroll text(final int x, final int y, final int w, final int h, final int textHeight)
    {
        // Here visible is the pane height and there is no callback, so callers read offset(); for
        // example h 50 and textHeight 120 give hidden 70, so offsets run 0..70.
        return new Scroll(x, y, w, h, h, textHeight - h, TEXT_STEP, null);
    }

    /** A grid of 18-pixel item slots; wheel clicks count rows. */
    static Scroll grid(
        final int x, final int y, final int columns, final int rows, final int contentRows,
        final IntConsumer onChange
    )
    {
        // For example 9 columns, 4 rows and 10 content rows give w = 162 + 16 = 178, h = 72 and
        // hidden 6, so offsets run 0..6 rows.
        return new Scroll(x, y, columns * 18 + EXTRA, rows * 18, rows, contentRows - rows, 1, onChange);
    }

    /** Width left for content beside the bar. */
    int contentWidth()
    {
        return this.w - EXTRA;
    }

    /** The current scroll offset. */
    int offset()
    {
        return this.offset;
    }

    void drawBar(final MatrixStack ps)
    {
        // Screen position of the stack's origin
        final Vector4f origin = new Vector4f(0, 0, 0, 1);
        origin.func_229372_a_(ps.func_227866_c_().func_227870_a_());
        // Only x and y are kept; the mouse handlers subtract them to bring screen points into this
        // bar's frame.
        this.originX = origin.func_195910_a();
        this.originY = origin.func_195913_b();

        // Only bars on a JEI recipe screen take mouse input
        if (Minecraft.func_71410_x().field_71462_r instanceof IRecipesGui)
        {
            // Registration is renewed on every draw, so after beginFrame a bar that is no longer
            // drawn stops taking input.
            LIVE.add(this);
        }

        final int bx = this.x + this.w - BAR;
        final int[] m = this.marker();
        final int mx = bx + 1, my = m[0], mh = m[1];

        try (final Page.Fills f = new Page.Fills(ps)) {
            // sunken track
            f.sunken(bx, this.y, BAR, this.h);

            // A grip under two pixels gets only the track; returning inside the try still closes
            // the Fills.
            if (mh < 2)
            {
                return;
            }

            // bevelled grip: light top and left, dark right
            f.fill(mx, my, mx + 11, my + 1, 0xFFFFFFFF);
            f.fill(mx + 11, my, mx + 12, my + 1, 0xFF8B8B8B);
            f.fill(mx, my + 1, mx + 1, my + mh - 1, 0xFFFFFFFF);
            f.fill(mx + 11, my + 1, mx + 12, my + mh - 1, GRIP_DARK);

            f.fill(mx + 1, my + 1, mx + 11, my + mh - 1, GRIP);

            // ridges across the grip
            for (int r = 2; r < mh - 1; r += 2)
            {
                f.fill(mx + 2, my + r, mx + 10, my + r + 1, 0xFF8B8B8B);
            }

            f.fill(mx, my + mh - 1, mx + 1, my + mh, 0xFF8B8B8B);
            f.fill(mx + 1, my + mh - 1, mx + 12, my + mh, GRIP_DARK);
        }
    }

    /** The grip's pixel run at the current offset: top, and breadth. */
    private int[] marker()
    {
        // inner leaves out the track's one-pixel border at top and bottom. Example: h 72 gives
        // inner 70; visible 4 and hidden 6 give a grip of round(70 * 0.4) = 28 (never under BAR
        // unless inner is smaller); offset 3 gives fraction 0.5 and a top of y + 1 + round(42 *
        // 0.5) = y + 22.
        final int inner = Math.max(0, this.h - 2);
        final int total = this.visible + this.hidden;
        final int mh = total <= 0 ? inner : Math.max(
            Math.min(BAR, inner),
            Math.min(inner, Math.round(inner * ((float) this.visible / total)))
        );
        final float fraction = this.hidden == 0 ? 0 : (float) this.offset / this.hidden;
        return new int[]{this.y + 1 + Math.round((inner - mh) * fraction), mh};
    }

    void beginClip()
    {
        final MainWindow window = Minecraft.func_71410_x().func_228018_at_();
        final double scale = window.func_198100_s();
        // The box is scaled to window pixels and rounded outward; it covers only the content
        // width, so the bar stays unclipped.
        final int left = (int) Math.floor((this.originX + this.x) * scale);
        final int top = (int) Math.floor((this.originY + this.y) * scale);
        final int right = (int) Math.ceil((this.originX + this.x + contentWidth()) * scale);
        final int bottom = (int) Math.ceil((this.originY + this.y + this.h) * scale);
        // Subtracting bottom from the window value flips y, because GL scissor boxes are measured
        // from the bottom-left.
        RenderSystem.enableScissor(
            left, window.func_198091_l() - bottom, Math.max(0, right - left), Math.max(0, bottom - top)
        );
    }

    /**
     * Must pair with a preceding beginClip.
     */
    void endClip()
    {
        RenderSystem.disableScissor();
    }

    private boolean over(final double mx, final double my)
    {
        final double px = mx - this.originX;
        final double py = my - this.originY;
        return px >= this.x && px < this.x + this.w && py >= this.y && py < this.y + this.h;
    }

    private boolean overBar(final double mx, final double my)
    {
        final double px = mx - this.originX;
        return over(mx, my) && px >= this.x + this.w - BAR;
    }

    private void setOffset(final int to)
    {
        // Listeners hear only real changes, so wheeling past either end fires nothing.
        final int clamped = Math.max(0, Math.min(this.hidden, to));

        if (clamped != this.offset)
        {
            this.offset = clamped;

            if (this.onChange != null)
            {
                this.onChange.accept(this.offset);
            }
        }
    }

    private void dragTo(final double screenY)
    {
        final int[] m = marker();
        // range is the grip's free travel. With inner 70 and grip 28 it is 42; a cursor 21 pixels
        // below the track top with dragOrigin 0 gives fraction 0.5 and offset round(0.5 * 6) = 3.
        final int range = Math.max(0, this.h - 2) - m[1];

        if (range <= 0 || this.hidden == 0)
        {
            return;
        }

        final double top = this.originY + this.y + 1;
        final double fraction = Math.max(0, Math.min(1, (screenY - this.dragOrigin - top) / range));
        setOffset((int) Math.round(fraction * this.hidden));
    }

    /** Clears the bars registered for the previous frame. */
    static void beginFrame()
    {
        LIVE.clear();
    }

    /** Drops all registered bars and any drag in progress. */
    public static void forget()
    {
        LIVE.clear();
        dragging = null;
    }

    /** Topmost shown bar under the point; later-drawn bars sit above earlier ones. */
    private static Scroll under(final double mx, final double my)
    {
        // Walks from the end so the bar drawn last, which sits on top, wins.
        for (int i = LIVE.size() - 1; i >= 0; i--)
        {
            if (LIVE.get(i).over(mx, my))
            {
                return LIVE.get(i);
            }
        }

        return null;
    }

    public static void onMouseScroll(final GuiScreenEvent.MouseScrollEvent.Pre event)
    {
        if (!(event.getGui() instanceof IRecipesGui))
        {
            return;
        }

        final Scroll s = under(event.getMouseX(), event.getMouseY());

        if (s != null && s.hidden != 0)
        {
            // A grid moves one row per click; text moves step pixels per unit of delta
            final double delta = event.getScrollDelta();
            // A grid uses only the sign, so a delta of 3 still moves one row; text scales it, so a
            // delta of 1 moves 9 pixels. Positive delta lowers the offset.
            final int by = s.step == 1 ? (int) -Math.signum(delta) : (int) Math.round(-delta * s.step);
            s.setOffset(s.offset + by);
            event.setCanceled(true);
        }
    }

    public static void onMouseClicked(final GuiScreenEvent.MouseClickedEvent.Pre event)
    {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT)
        {
            return;
        }

        // Any left click ends an earlier drag, even off JEI screens.
        dragging = null;

        if (!(event.getGui() instanceof IRecipesGui))
        {
            return;
        }

        final double mx = event.getMouseX(), my = event.getMouseY();
        final Scroll s = under(mx, my);

        if (s == null || s.hidden == 0 || !s.overBar(mx, my))
        {
            return;
        }

        // A click outside the grip centres the grip under the cursor
        final int[] m = s.marker();
        // Converted to screen coordinates to compare with the cursor.
        double markerTop = s.originY + m[0];

        if (my < markerTop || my >= markerTop + m[1])
        {
            // Half the grip as grab point makes dragTo centre the grip on the cursor; markerTop is
            // then re-read because the offset moved and rounding may shift the grip.
            s.dragOrigin = m[1] / 2.0;
            s.dragTo(my);
            markerTop = s.originY + s.marker()[0];
        }

        // A click on the grip keeps the exact grab point, so the grip does not jump when dragging
        // starts.
        s.dragOrigin = my - markerTop;
        dragging = s;
        // Cancelled so the screen underneath does not also handle the click.
        event.setCanceled(true);
    }

    public static void onMouseDragged(final GuiScreenEvent.MouseDragEvent.Pre event)
    {
        if (dragging == null || event.getMouseButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT)
        {
            return;
        }

        // Drop a drag whose bar is no longer drawn
        if (!(event.getGui() instanceof IRecipesGui) || !LIVE.contains(dragging))
        {
            dragging = null;
            return;
        }

        dragging.dragTo(event.getMouseY());
        event.setCanceled(true);
    }

    public static void onMouseReleased(final GuiScreenEvent.MouseReleasedEvent.Pre event)
    {
        // Only cancels when a drag was actually active, so other releases pass through.
        if (dragging != null && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT)
        {
            dragging = null;
            event.setCanceled(true);
        }
    }
}
