/* Stand-in for JEI's IJeiConfigCategory (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime.config;

import java.util.Collection;

public interface IJeiConfigCategory {

    Collection<? extends IJeiConfigValue<?>> getConfigValues();
}
