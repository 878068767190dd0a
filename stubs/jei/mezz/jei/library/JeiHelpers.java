/* Stand-in for JEI's helpers (stubs/jei, host side). */
package mezz.jei.library;

import mezz.jei.api.helpers.IJeiHelpers;

public final class JeiHelpers implements IJeiHelpers {

    private final GuiHelper gui;
    private final FocusFactory focuses;
    private final IngredientVisibility visibility;

    JeiHelpers(IngredientRegistration ingredients) {
        this.gui = new GuiHelper(ingredients);
        this.focuses = new FocusFactory(ingredients);
        this.visibility = new IngredientVisibility(ingredients);
    }

    @Override
    public GuiHelper getGuiHelper() {
        return gui;
    }

    @Override
    public FocusFactory getFocusFactory() {
        return focuses;
    }

    @Override
    public IngredientVisibility getIngredientVisibility() {
        return visibility;
    }
}
