/* Stand-in for Minecraft's FormattedCharSink (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives one styled code point of a FormattedCharSequence; false stops the walk. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
