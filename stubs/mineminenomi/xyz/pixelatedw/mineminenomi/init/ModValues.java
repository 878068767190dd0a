/* Stand-in for Mine Mine no Mi's ModValues (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.init;

import java.util.ArrayList;
import java.util.List;

import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/** Shared lists. */
public final class ModValues {
    /** The mod's devil fruits, in listing order; the host fills it (and clears it to start afresh). */
    public static final List<AkumaNoMiItem> DEVIL_FRUITS = new ArrayList<>();

    private ModValues() {
    }
}
