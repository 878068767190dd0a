/* Stand-in for Minecraft's KeyMapping (stubs/minecraft): only what net.jaltelor calls, plus matches() for hosts. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A named key binding. */
public class KeyMapping {
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode, String category) {
        this.key = new InputConstants.Key(InputConstants.Type.KEYSYM, keyCode);
    }

    public InputConstants.Key getKey() { return key; }

    /** Whether a key event is this binding's key (by scan code when the key code is unknown). */
    public boolean matches(int keyCode, int scanCode) {
        return key.equals(InputConstants.getKey(keyCode, scanCode));
    }
}
