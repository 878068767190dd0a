/* Stand-in for Minecraft's ComponentContents (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat;

import java.util.Optional;

/** The own text of a component (before its siblings). Contents that render nothing keep the default. */
public interface ComponentContents {
    /** Feeds this contents' text to the consumer with the given (already resolved) style. */
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return Optional.empty();
    }
}
