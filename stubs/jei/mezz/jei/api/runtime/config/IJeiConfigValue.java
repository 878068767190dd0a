/* Stand-in for JEI's IJeiConfigValue (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime.config;

public interface IJeiConfigValue<T> {

    String getName();

    T getValue();
}
