/*
 * Works out the page height for the recipe categories from the screen height and JEI's window
 * settings, and checks that guess against the window JEI actually builds. height() predicts JEI's
 * window through jeiWindowHeight, whose settings readJeiConfig caches per runtime.
 * onScreenInitDone sets the shared jeiDisagrees flag and records observedFit when the guess was
 * wrong, and forgetJei resets all of it. Pages store the height they were laid out at in a slot
 * name through tag and heightOf. When a recipe drawn between onRenderPre and onRenderPost turns
 * out stale, staleSeen queues the recipe screen to close on the next tick.
 */
package net.jaltelor.jei.category;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.api.runtime.config.IJeiConfigCategory;
import mezz.jei.api.runtime.config.IJeiConfigFile;
import mezz.jei.api.runtime.config.IJeiConfigValue;

import net.jaltelor.client.JedfConfig;
import net.jaltelor.jei.JedfPlugin;
import net.jaltelor.util.Guard;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Shared sizes, colours and drawing helpers for the page categories, and the
 * logic that works out how tall a page may be inside JEI's recipe window.
 */
public final class Page {

	/**
	 * Page width in GUI pixels; PageCategory reports it as every page's width.
	 */
	public static final int WIDTH = 170;
	public static final int SLOT = 18;

	/** Standard page height, used when tall pages are off or JEI's window can't be predicted. */
	public static final int STANDARD = 134;
	/** Smallest page height. */
	public static final int SMALLEST = 127;
	/** Tallest page height. */
	public static final int TALLEST = 302;

	/**
	 * Opaque ARGB text colours, with the alpha byte at 0xFF.
	 */
	public static final int TITLE = 0xFF1F1F1F;
	public static final int SUBTITLE = 0xFF555555;
	public static final int FAINT = 0xFF6B6B6B;
	public static final int LABEL = 0xFF404040;

	private Page() {}

	/**
	 * Page height for the current window. Follows the height JEI's recipe
	 * window is expected to have (less its 48 px of chrome); once JEI has been
	 * seen to build a window of another height, pages stay at most the
	 * standard height.
	 */
	public static int height() {
		// After a mismatch the prediction is skipped entirely, so neither the window size nor
		// JEI's settings are consulted.
		int window = jeiDisagrees ? -1 : jeiWindowHeight(Minecraft.getInstance().getWindow().getGuiScaledHeight());
		if (window < 0) {
			// With no prediction and a recorded mismatch, the height that fit JEI's real window is
			// kept within 127 to 134: an observed fit of 112 gives 127 and 252 gives 134. With no
			// JEI runtime the result is the standard 134.
			return jeiDisagrees && observedFit > 0 ? Math.max(SMALLEST, Math.min(STANDARD, observedFit)) : STANDARD;
		}
		// Example: a screen 400 tall, search not centred and no height setting gives a window of
		// min(max(400 - 58, 175), 350) = 342, so the page fits 342 - 48 = 294, which lies within
		// 127 to 302.
		int fits = Math.max(SMALLEST, Math.min(TALLEST, window - 48));
		// With tall pages off, the 294 of that example drops to 134; Guard is given true as the
		// fallback for the config read.
		return Guard.get("config", () -> JedfConfig.TALL_PAGES.get(), true) ? fits : Math.min(STANDARD, fits);
	}

	/**
	 * The height JEI's recipe window opens at for the given screen height,
	 * from the settings in {@code jei-client.ini}, or -1 without a JEI
	 * runtime. Centered search reserves more room.
	 */
	private static int jeiWindowHeight(int screenHeight) {
		IJeiRuntime runtime = JedfPlugin.runtime();
		if (runtime == null) {
			return -1;
		}
		readJeiConfig(runtime);
		// Null when the setting was not found, which counts as not centred.
		Object c = centerSearch == null ? null : centerSearch.getValue();
		// The value counts as centred either as boolean true or as any value whose text is
		// CENTERED.
		boolean centered = Boolean.TRUE.equals(c) || c != null && "CENTERED".equals(c.toString());
		// Without a readable integer setting the cap is 350.
		int max = recipeGuiHeight != null && recipeGuiHeight.getValue() instanceof Integer i ? i : 350;
		// Screen height less 76 when centred or 58 otherwise, raised to at least 175 and capped at
		// the setting.
		return Math.min(Math.max(screenHeight - (centered ? 76 : 58), 175), max);
	}

	/**
	 * Set once JEI's built window differs from the prediction and read by height(); only forgetJei
	 * clears it.
	 */
	private static volatile boolean jeiDisagrees;
	/** Page height that fit the window JEI actually built, once it differed from the expected one. */
	private static volatile int observedFit = -1;

	/** JEI's window settings, looked up once per runtime. */
	private static IJeiRuntime configRuntime;
	private static IJeiConfigValue<?> centerSearch, recipeGuiHeight;

	private static void readJeiConfig(IJeiRuntime runtime) {
		// Cached by runtime identity, so a new runtime triggers a fresh lookup.
		if (configRuntime == runtime) {
			return;
		}
		// The runtime is recorded and the fields cleared before the lookup. A lookup that fails
		// part way is therefore not retried for this runtime, and any setting it did not find
		// stays null, which jeiWindowHeight treats as its defaults.
		configRuntime = runtime;
		centerSearch = null;
		recipeGuiHeight = null;
		Guard.run("reading JEI's window settings", () -> {
			for (IJeiConfigFile file : runtime.getConfigManager().getConfigFiles()) {
				// Only the file named jei-client.ini is searched, matched by file name regardless
				// of directory.
				if (!file.getPath().getFileName().toString().equals("jei-client.ini")) {
					continue;
				}
				for (IJeiConfigCategory category : file.getCategories()) {
					for (IJeiConfigValue<?> value : category.getConfigValues()) {
						// Names are matched across all categories; if a name appears twice, the
						// last one wins.
						if (value.getName().equals("centerSearch")) {
							centerSearch = value;
						} else if (value.getName().equals("recipeGuiHeight")) {
							recipeGuiHeight = value;
						}
					}
				}
			}
		});
	}

	/** Slot name that records the height a page was laid out at. */
	static String tag(int height) {
		// For example tag(294) gives jedf_h294, which heightOf reads back as 294.
		return "jedf_h" + height;
	}

	/** The height recorded in the first tagged slot's name, or {@code fallback} if no slot is tagged. */
	static int heightOf(Iterable<? extends IRecipeSlotView> slots, int fallback) {
		// Only the first slot with the prefix counts: a malformed number such as jedf_hx yields
		// the fallback without looking at later slots.
		for (IRecipeSlotView slot : slots) {
			Optional<String> name = slot.getSlotName();
			if (name.isPresent() && name.get().startsWith("jedf_h")) {
				try {
					return Integer.parseInt(name.get().substring("jedf_h".length()));
				} catch (NumberFormatException ignored) {
					return fallback;
				}
			}
		}
		return fallback;
	}

	/** Clears everything tied to the current JEI runtime. */
	public static void forgetJei() {
		// With the cache and the mismatch cleared, the next height() reads JEI's settings again
		// and predicts afresh.
		configRuntime = null;
		centerSearch = null;
		recipeGuiHeight = null;
		jeiDisagrees = false;
		observedFit = -1;
		closing = null;
	}

	/**
	 * Compares the window height JEI was expected to build with the one it
	 * built; on a mismatch, pages fall back to at most the standard height
	 * from then on.
	 */
	public static void onScreenInitDone(ScreenEvent.Init.Post event) {
		Screen screen = event.getScreen();
		IJeiRuntime runtime = JedfPlugin.runtime();
		// The check stops after the first mismatch, and only recipe screens are compared.
		if (jeiDisagrees || runtime == null || !(screen instanceof IRecipesGui)) {
			return;
		}
		// Uses the screen's own scaled height, the same input that height() takes from the window.
		int expected = jeiWindowHeight(screen.height);
		Optional<Integer> actual =
				Guard.get("JEI's window size", () -> runtime.getScreenHelper().getGuiProperties(screen).map(IGuiProperties::guiYSize), Optional.empty());
		// expected is an int, so actual is unboxed and the two are compared as numbers.
		if (actual.isPresent() && expected > 0 && actual.get() != expected) {
			jeiDisagrees = true;
			// Keeps the page height that JEI's real window would hold, less the same 48 px; a 300
			// px window records 252, which height() then caps to 134.
			observedFit = actual.get() - 48;
			Guard.warnOnce("page height", "JEI's recipe window is " + actual.get() + " px, expected " + expected + "; keeping pages at " + STANDARD + " px from now on");
		}
	}

	/** The recipe screen already queued to close, so it is closed only once. */
	private static Screen closing;
	/**
	 * True only while a recipe screen renders, between its Render.Pre and Render.Post events, so
	 * staleSeen ignores calls made at other times.
	 */
	private static volatile boolean drawingRecipeScreen;

	public static void onRenderPre(ScreenEvent.Render.Pre event) {
		drawingRecipeScreen = event.getScreen() instanceof IRecipesGui;
	}

	public static void onRenderPost(ScreenEvent.Render.Post event) {
		drawingRecipeScreen = false;
	}

	/**
	 * Called when a recipe drawn on the recipe screen was laid out at another
	 * height than pages have now: the screen is closed on the next tick,
	 * unless the left mouse button is held.
	 */
	static void staleSeen() {
		if (!drawingRecipeScreen) {
			return;
		}
		// Native GLFW handle, needed to poll the mouse button directly.
		long window = Minecraft.getInstance().getWindow().getWindow();
		// While the button is held nothing is queued; a later draw of the stale recipe calls this
		// again and closes the screen once the button is released.
		if (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS) {
			return;
		}
		Screen screen = Minecraft.getInstance().screen;
		// Comparing with closing stops the same screen being queued again on every frame until the
		// tick runs.
		if (screen instanceof IRecipesGui && screen != closing) {
			closing = screen;
			closeLater(screen);
		}
	}

	/** Closes the screen on the next tick if it is still open. */
	private static void closeLater(Screen screen) {
		Minecraft mc = Minecraft.getInstance();
		// tell queues the task on the client thread instead of closing the screen mid-render.
		mc.tell(() -> {
			// Skipped if the player has already left or switched screens.
			if (mc.screen == screen) {
				screen.onClose();
			}
			// Cleared whether or not the screen closed, so a later stale screen can still be
			// queued.
			closing = null;
		});
	}

	/** Draws text, cut to {@code maxWidth} with an ellipsis when it is too wide. */
	public static void drawClipped(GuiGraphics g, Font font, Component text, int x, int y, int maxWidth, int color) {
		// A zero or negative width draws nothing.
		if (maxWidth <= 0) {
			return;
		}
		if (font.width(text) <= maxWidth) {
			g.drawString(font, text, x, y, color, false);
			return;
		}
		// The width of the dots is reserved first so text plus dots stays within maxWidth. If
		// maxWidth is narrower than the dots, the cut is empty and only the dots are drawn, which
		// can overrun.
		var cut = font.substrByWidth(text, Math.max(0, maxWidth - font.width("...")));
		// The dots take the component's own top-level style.
		var withDots = FormattedText.composite(cut, FormattedText.of("...", text.getStyle()));
		g.drawString(font, Language.getInstance().getVisualOrder(withDots), x, y, color, false);
	}

	/**
	 * A chat colour darkened to 45% so it reads on a light background; dark
	 * grey when the format has no colour.
	 */
	public static Style onLightGrey(ChatFormatting format) {
		// A null format, or one with no colour such as a style-only code, falls back to dark grey,
		// which has TITLE's RGB.
		Integer rgb = format == null ? null : format.getColor();
		if (rgb == null) {
			return Style.EMPTY.withColor(TextColor.fromRgb(0x1F1F1F));
		}
		// Each channel is scaled by 45/100 with integer division; for example 0xFF5555 maps 255 to
		// 114 and 85 to 38, giving 0x722626.
		int r = ((rgb >> 16) & 0xFF) * 45 / 100;
		int g = ((rgb >> 8) & 0xFF) * 45 / 100;
		int b = (rgb & 0xFF) * 45 / 100;
		return Style.EMPTY.withColor(TextColor.fromRgb((r << 16) | (g << 8) | b));
	}

	/** The builder's slots with the given name. */
	static List<IRecipeSlotDrawable> slotsNamed(IRecipeExtrasBuilder b, String name) {
		List<IRecipeSlotDrawable> out = new ArrayList<>();
		for (IRecipeSlotDrawable s : b.getRecipeSlots().getSlots()) {
			// Exact name match; unnamed slots never match, and the builder's order is kept in a
			// new list.
			if (s.getSlotName().filter(name::equals).isPresent()) {
				out.add(s);
			}
		}
		return out;
	}
}
