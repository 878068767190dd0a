/* Stand-in for JEI's config manager (stubs/jei, host side): the jei-client.ini file and its two window values. */
package mezz.jei.library;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.runtime.config.IJeiConfigFile;
import mezz.jei.api.runtime.config.IJeiConfigManager;

/**
 * One file, {@code <folder>/jei-client.ini}, with the category "appearance" holding
 * {@code centerSearch} (Boolean, false) and {@code recipeGuiHeight} (Integer, 350).
 */
public final class JeiConfigManager implements IJeiConfigManager {

    private final JeiConfigValue<Boolean> centerSearch = new JeiConfigValue<>("centerSearch", false);
    private final JeiConfigValue<Integer> recipeGuiHeight = new JeiConfigValue<>("recipeGuiHeight", 350);
    private final JeiConfigFile clientFile;

    public JeiConfigManager(Path folder) {
        clientFile = new JeiConfigFile(folder.resolve("jei-client.ini"),
                List.of(new JeiConfigCategory("appearance", List.of(centerSearch, recipeGuiHeight))));
    }

    @Override
    public Collection<IJeiConfigFile> getConfigFiles() {
        return List.of(clientFile);
    }

    /** Whether the search bar sits in the middle of the bottom edge (the recipes window then loses 18 px more). */
    public JeiConfigValue<Boolean> centerSearch() {
        return centerSearch;
    }

    /** The tallest the recipes window may be. */
    public JeiConfigValue<Integer> recipeGuiHeight() {
        return recipeGuiHeight;
    }
}
