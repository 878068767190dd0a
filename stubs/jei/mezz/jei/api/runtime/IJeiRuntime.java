/* Stand-in for JEI's IJeiRuntime (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.runtime.config.IJeiConfigManager;

public interface IJeiRuntime {

    IJeiKeyMappings getKeyMappings();

    IJeiHelpers getJeiHelpers();

    IRecipesGui getRecipesGui();

    IJeiConfigManager getConfigManager();

    IScreenHelper getScreenHelper();
}
