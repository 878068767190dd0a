/* Stand-in for JEI's IJeiKeyMappings (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime;

public interface IJeiKeyMappings {

    IJeiKeyMapping getShowRecipe();

    IJeiKeyMapping getShowUses();
}
