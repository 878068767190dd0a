/* Stand-in for JEI's IRecipeSlotView (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

public interface IRecipeSlotView {

    Optional<String> getSlotName();
}
