/* Stand-in for JEI's IRecipeSlotDrawable (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.ingredient;

/** A laid-out slot, as handed to scroll grids. */
public interface IRecipeSlotDrawable extends IRecipeSlotView {
}
