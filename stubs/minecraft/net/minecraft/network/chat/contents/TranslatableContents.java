/* Stand-in for Minecraft's TranslatableContents (stubs/minecraft): only what net.jaltelor calls. */
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A translation key with arguments. Renders the current translation (else the fallback, else the
 * key), filling %s (next argument) and %N$s (argument N); %% is a percent sign. A Component argument
 * renders its own text with its own styles; other arguments render String.valueOf. A placeholder
 * without a matching argument stays as written.
 */
public class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() { return key; }

    /** Nullable. */
    public String getFallback() { return fallback; }

    /** The arguments array itself (not a copy). */
    public Object[] getArgs() { return args; }

    @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        Language lang = Language.getInstance();
        String template = lang.getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder plain = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < template.length()) {
            char c = template.charAt(i);
            if (c != '%' || i + 1 >= template.length()) {
                plain.append(c);
                i++;
                continue;
            }
            char d = template.charAt(i + 1);
            if (d == '%') {
                plain.append('%');
                i += 2;
                continue;
            }
            int index = -1;
            int end = i;
            if (d == 's') {
                index = next++;
                end = i + 2;
            } else if (Character.isDigit(d)) {
                int j = i + 1;
                while (j < template.length() && Character.isDigit(template.charAt(j))) j++;
                if (j + 1 < template.length() && template.charAt(j) == '$' && template.charAt(j + 1) == 's') {
                    index = Integer.parseInt(template.substring(i + 1, j)) - 1;
                    end = j + 2;
                }
            }
            if (end == i || index < 0 || index >= args.length) {
                // Not a placeholder, or no argument for it: kept as written.
                int stop = end == i ? i + 1 : end;
                plain.append(template, i, stop);
                i = stop;
                continue;
            }
            Optional<T> r = flush(plain, consumer, style);
            if (r.isPresent()) return r;
            Object arg = args[index];
            r = arg instanceof Component comp ? comp.visit(consumer, style) : consumer.accept(style, String.valueOf(arg));
            if (r.isPresent()) return r;
            i = end;
        }
        return flush(plain, consumer, style);
    }

    private static <T> Optional<T> flush(StringBuilder plain, FormattedText.StyledContentConsumer<T> consumer, Style style) {
        if (plain.length() == 0) return Optional.empty();
        String text = plain.toString();
        plain.setLength(0);
        return consumer.accept(style, text);
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback)
                && Arrays.equals(args, t.args);
    }

    @Override public int hashCode() { return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args); }

    @Override public String toString() {
        return "translation{key='" + key + "', fallback=" + fallback + ", args=" + Arrays.toString(args) + "}";
    }
}
