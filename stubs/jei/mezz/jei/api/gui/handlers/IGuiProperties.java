/* Stand-in for JEI's IGuiProperties (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.handlers;

public interface IGuiProperties {

    /** Height of the screen's window in GUI pixels. */
    int guiYSize();
}
