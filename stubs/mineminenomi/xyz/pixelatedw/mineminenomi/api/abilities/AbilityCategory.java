/* Stand-in for Mine Mine no Mi's AbilityCategory (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.abilities;

/** Where an ability comes from. */
public enum AbilityCategory {
    DEVIL_FRUITS, HAKI, RACIAL, STYLE, MISC
}
