/* Stand-in for JEI's recipes screen (stubs/jei, host side): opens on a focus and shows the matching recipes. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * show(focus) lays out every recipe of every category (in category, then recipe order) with the
 * focus and keeps those holding the focused ingredient in the focus's role; when there are any it
 * records them and opens this screen through Minecraft.setScreen, otherwise it changes nothing.
 * init works out the window height (see {@link JeiHost#recipeWindowHeight}); render draws the kept
 * recipes one under another, 4 px apart.
 */
public final class RecipesScreen extends Screen implements IRecipesGui {

    /** The screen's size as JEI knows it. */
    public record GuiProperties(int guiYSize) implements IGuiProperties {
    }

    private final JeiHost host;
    private IFocus<?> focus;
    private final List<RecipeLayout<?>> layouts = new ArrayList<>();
    private int guiYSize = -1;

    RecipesScreen(JeiHost host) {
        super(Component.literal("Recipes"));
        this.host = host;
    }

    @Override
    public <V> void show(IFocus<V> shown) {
        Objects.requireNonNull(shown, "focus");
        List<RecipeLayout<?>> found = host.recipesFor(shown);
        if (found.isEmpty()) {
            return;
        }
        focus = shown;
        layouts.clear();
        layouts.addAll(found);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            mc.setScreen(this);
        }
    }

    @Override
    protected void init() {
        guiYSize = host.recipeWindowHeight(height);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int y = 0;
        for (RecipeLayout<?> layout : layouts) {
            layout.draw(g, 0, y, mouseX, mouseY);
            y += layout.height() + 4;
        }
    }

    public RecipeIngredientRole role() {
        return focus == null ? null : focus.getRole();
    }

    /** The focused ingredient, or null. */
    public Object ingredient() {
        return focus == null ? null : focus.getTypedValue().getIngredient();
    }

    /** Whether init has run (the screen has been opened at a size). */
    public boolean built() {
        return guiYSize >= 0;
    }

    /** The window height the screen was built at, or -1 before init. */
    public int guiYSize() {
        return guiYSize;
    }
}
