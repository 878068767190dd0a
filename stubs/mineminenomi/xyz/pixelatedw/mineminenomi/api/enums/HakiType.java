/* Stand-in for Mine Mine no Mi's HakiType (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.api.enums;

/** The three kinds of haki. */
public enum HakiType {
    BUSOSHOKU, KENBUNSHOKU, HAOSHOKU
}
