/* Stand-in for JEI's screen helper (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime;

import java.util.Optional;

import mezz.jei.api.gui.handlers.IGuiProperties;

import net.minecraft.client.gui.screens.Screen;

public interface IScreenHelper {

    /** The size JEI knows of the screen; empty for screens it does not handle. */
    Optional<IGuiProperties> getGuiProperties(Screen screen);
}
