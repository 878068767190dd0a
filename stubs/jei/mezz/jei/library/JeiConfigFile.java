/* Stand-in for a JEI config file (stubs/jei, host side): its path and categories (nothing is read or written on disk). */
package mezz.jei.library;

import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.runtime.config.IJeiConfigFile;

public final class JeiConfigFile implements IJeiConfigFile {

    private final Path path;
    private final List<JeiConfigCategory> categories;

    public JeiConfigFile(Path path, List<JeiConfigCategory> categories) {
        this.path = path;
        this.categories = List.copyOf(categories);
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public List<JeiConfigCategory> getCategories() {
        return categories;
    }
}
