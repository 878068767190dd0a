/*
 * Turns ability names and registry ids into names ready for display. A localized name is used
 * unless it is missing, could not be read or renders as its own key. In that case the id's path is
 * title-cased instead, with underscores and slashes both treated as word breaks.
 */
package net.jaltelor.client;

import java.util.Locale;

import net.jaltelor.util.Guard;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public final class Names {

    private Names() {}

    /** A move's name, or a readable fallback derived from its id. */
    public static Component move(AbilityCore<?> core) {
        ResourceLocation id = core.getRegistryKey();
        Component name = Guard.get("name of " + id, core::getLocalizedName, null);
        if (name == null || untranslated(name)) {
            // A null id gives "?" rather than failing on getPath.
            return Component.literal(id == null ? "?" : pretty(id.getPath()));
        }
        return name;
    }

    /** {@code name} if there is one, {@code id} made readable if not. */
    public static Component orPretty(Component name, ResourceLocation id) {
        // The id must be non-null whenever the name is missing or untranslated, since its path is
        // read then.
        return name == null || untranslated(name) ? Component.literal(pretty(id.getPath())) : name;
    }

    /**
     * "whitebeard_ww_justice" → "Whitebeard Ww Justice".
     *
     * <p>{@code /} splits the same way {@code _} does.
     */
    public static String pretty(String path) {
        StringBuilder sb = new StringBuilder();
        // Empty parts from leading, trailing or doubled separators are skipped; for example,
        // "_a__b/" gives "A B".
        for (String part : path.split("[_/]")) {
            if (part.isEmpty()) {
                continue;
            }
            if (!sb.isEmpty()) {
                sb.append(' ');
            }
            // Only the first letter is upper-cased and the rest is kept as written, so "fooBar"
            // becomes "FooBar".
            sb.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        return sb.toString();
    }

    /** A translatable component that renders as its own key is untranslated. */
    private static boolean untranslated(Component c) {
        // The check compares the rendered string with the key, so a key that has no translation on
        // this client counts as untranslated.
        return c.getContents() instanceof TranslatableContents t && c.getString().equals(t.getKey());
    }
}
