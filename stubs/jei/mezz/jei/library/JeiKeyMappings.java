/* Stand-in for JEI's key mappings (stubs/jei, host side): show recipe on R, show uses on U. */
package mezz.jei.library;

import com.mojang.blaze3d.platform.InputConstants;

import mezz.jei.api.runtime.IJeiKeyMapping;
import mezz.jei.api.runtime.IJeiKeyMappings;

import org.lwjgl.glfw.GLFW;

public final class JeiKeyMappings implements IJeiKeyMappings {

    /** A binding to one key code; GLFW_KEY_UNKNOWN (-1) means unbound. */
    public static final class Binding implements IJeiKeyMapping {
        private int keyCode;

        Binding(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public boolean isActiveAndMatches(InputConstants.Key key) {
            return keyCode != GLFW.GLFW_KEY_UNKNOWN && key != null && key.getValue() == keyCode;
        }

        /** Rebinds (host side), as a player would in the controls screen. */
        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;
        }
    }

    private final Binding showRecipe = new Binding(GLFW.GLFW_KEY_R);
    private final Binding showUses = new Binding(GLFW.GLFW_KEY_U);

    @Override
    public Binding getShowRecipe() {
        return showRecipe;
    }

    @Override
    public Binding getShowUses() {
        return showUses;
    }
}
