/* Stand-in for Mine Mine no Mi's ModI18nAbilities (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.init.i18n;

/** Ability text keys. */
public final class ModI18nAbilities {
    /** The hint shown on abilities with an alternative mode. */
    public static final String DESCRIPTION_ALT_MODE = "ability.mineminenomi.description.alt_mode";

    private ModI18nAbilities() {
    }
}
