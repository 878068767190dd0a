/* Stand-in for Minecraft's FormattedCharSequence (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.util;

/** Render-ready styled characters (see Language.getVisualOrder). */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds every code point in order; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);
}
