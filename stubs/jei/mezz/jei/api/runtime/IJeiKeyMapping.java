/* Stand-in for JEI's key mapping (stubs/jei): only what net.jaltelor calls. */
package mezz.jei.api.runtime;

import com.mojang.blaze3d.platform.InputConstants;

public interface IJeiKeyMapping {

    /** True when the binding is set and the key is the one it is bound to. */
    boolean isActiveAndMatches(InputConstants.Key key);
}
