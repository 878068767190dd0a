/* Stand-in for JEI's IJeiConfigFile (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime.config;

import java.nio.file.Path;
import java.util.List;

public interface IJeiConfigFile {

    Path getPath();

    List<? extends IJeiConfigCategory> getCategories();
}
