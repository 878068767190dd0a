/* Stand-in for Minecraft's I18n (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

/** Client-side translation lookups. */
public final class I18n {
    private I18n() {}

    /** Whether the current language has a translation for the key. */
    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
