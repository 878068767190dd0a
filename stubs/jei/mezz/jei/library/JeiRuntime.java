/* Stand-in for JEI's runtime (stubs/jei, host side): what a plug-in reaches once JEI is running. */
package mezz.jei.library;

import java.util.Optional;

import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IScreenHelper;

public final class JeiRuntime implements IJeiRuntime {

    private final JeiHost host;
    private final JeiHelpers helpers;
    private final RecipesScreen recipesScreen;
    private final IScreenHelper screenHelper = screen ->
            screen instanceof RecipesScreen r && r.built()
                    ? Optional.<IGuiProperties>of(new RecipesScreen.GuiProperties(r.guiYSize()))
                    : Optional.empty();

    JeiRuntime(JeiHost host, JeiHelpers helpers) {
        this.host = host;
        this.helpers = helpers;
        this.recipesScreen = new RecipesScreen(host);
    }

    @Override
    public JeiKeyMappings getKeyMappings() {
        return host.keyMappings();
    }

    @Override
    public JeiHelpers getJeiHelpers() {
        return helpers;
    }

    @Override
    public RecipesScreen getRecipesGui() {
        return recipesScreen;
    }

    @Override
    public JeiConfigManager getConfigManager() {
        return host.config();
    }

    /** Gives the recipes screen's window height once it is built; empty for any other screen. */
    @Override
    public IScreenHelper getScreenHelper() {
        return screenHelper;
    }

    /** Host side: the ingredient list's visibility. */
    public IngredientVisibility visibility() {
        return helpers.getIngredientVisibility();
    }
}
