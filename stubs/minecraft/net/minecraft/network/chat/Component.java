/* Stand-in for Minecraft's Component (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

/** A chat/text component: contents, a style and siblings rendered after the contents. */
public interface Component extends FormattedText {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** Contents, then siblings, all under this component's style laid over {@code parent}. */
    @Override default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = getStyle().applyTo(parent);
        Optional<T> r = getContents().visit(consumer, style);
        if (r.isPresent()) return r;
        for (Component sibling : getSiblings()) {
            r = sibling.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    /** A new component with the same contents, style and siblings (the sibling list is a new list). */
    default MutableComponent copy() {
        return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
    }

    /** Same contents only: no style, no siblings. */
    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    default FormattedCharSequence getVisualOrderText() {
        return Language.getInstance().getVisualOrder(this);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(new PlainTextContents.LiteralContents(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, null));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }
}
