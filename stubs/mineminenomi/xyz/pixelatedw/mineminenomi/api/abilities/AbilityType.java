/* Stand-in for Mine Mine no Mi's AbilityType (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.abilities;

/** How an ability is used: triggered by the player, or always on. */
public enum AbilityType {
    ACTION, PASSIVE
}
