/* Stand-in for Minecraft's InputConstants (stubs/minecraft): only what net.jaltelor calls. */
package com.mojang.blaze3d.platform;

import java.util.Objects;

/** Keyboard keys. */
public final class InputConstants {
    /** GLFW_KEY_UNKNOWN. */
    public static final int UNKNOWN_KEY = -1;

    private InputConstants() {}

    /** The key by key code, or by scan code when the key code is unknown (-1). */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == UNKNOWN_KEY ? new Key(Type.SCANCODE, scanCode) : new Key(Type.KEYSYM, keyCode);
    }

    /** How a key's value is to be read. */
    public enum Type { KEYSYM, SCANCODE }

    /** A key: a GLFW key code (KEYSYM) or a scan code. */
    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int getValue() { return value; }

        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }

        @Override public int hashCode() { return Objects.hash(type, value); }

        @Override public String toString() { return type + ":" + value; }
    }
}
