/* Stand-in for JEI's config manager (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime.config;

import java.util.Collection;

public interface IJeiConfigManager {

    Collection<IJeiConfigFile> getConfigFiles();
}
