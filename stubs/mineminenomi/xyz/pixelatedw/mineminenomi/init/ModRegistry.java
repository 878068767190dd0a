/* Stand-in for Mine Mine no Mi's ModRegistry (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.init;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the mod's English texts by translation key; the host fills the map. */
public final class ModRegistry {
    private static final Map<String, String> LANG = new LinkedHashMap<>();

    private ModRegistry() {
    }

    /** The live, mutable map: translation key to English text. */
    public static Map<String, String> getLangMap() {
        return LANG;
    }
}
