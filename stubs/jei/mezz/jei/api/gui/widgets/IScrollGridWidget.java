/* Stand-in for JEI's scroll grid widget (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.gui.widgets;

public interface IScrollGridWidget {

    IScrollGridWidget setPosition(int x, int y);
}
