/* Stand-in for NeoForge's ModConfigSpec (stubs/neoforge): only what net.jaltelor and the other stand-ins call, plus the host's load/unload. */
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A set of config values built with {@link Builder}. Values read their default until they are
 * set in code or loaded from a file. The host binds a spec to a file with {@link #load(Path)};
 * from then on {@link #isLoaded()} is true and {@link #save()} writes the current values back.
 *
 * <p>File format: one {@code key = value} line per value (dotted paths as keys), each preceded by
 * its comment as {@code # } lines. Values: {@code true}/{@code false}, integers, decimals,
 * {@code "strings"} (enums are written as their quoted name) and {@code [a, b]} lists. A
 * {@code [section]} line prefixes the keys after it with {@code section.}.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Whether the host has loaded this spec from its file. */
    public synchronized boolean isLoaded() {
        return file != null;
    }

    /** Writes the current values to the file the spec was loaded from. */
    public synchronized void save() {
        if (file == null) {
            throw new IllegalStateException("config not loaded: it has no file to save to");
        }
        write(file);
    }

    /**
     * Host side: reads the values from the file and binds the spec to it. A missing file, a
     * missing key or a value that does not fit (wrong type, out of range) gives the default,
     * and the file is then written back with the corrected values.
     */
    public synchronized void load(Path file) {
        Objects.requireNonNull(file, "file");
        boolean corrected = false;
        Map<String, String> raw = Files.exists(file) ? read(file) : null;
        for (ConfigValue<?> value : values) {
            String text = raw == null ? null : raw.get(value.key());
            if (text == null || !value.accept(text)) {
                value.reset();
                corrected = true;
            }
        }
        this.file = file;
        if (corrected) {
            write(file);
        }
    }

    /** Host side: forgets the file and every value set, so values read their defaults again. */
    public synchronized void unload() {
        file = null;
        for (ConfigValue<?> value : values) {
            value.reset();
        }
    }

    private static Map<String, String> read(Path file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read config " + file, e);
        }
        Map<String, String> out = new HashMap<>();
        String prefix = "";
        for (String line : lines) {
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            if (t.startsWith("[") && t.endsWith("]")) {
                String section = t.substring(1, t.length() - 1).strip();
                prefix = section.isEmpty() ? "" : section + ".";
                continue;
            }
            int eq = t.indexOf('=');
            if (eq > 0) {
                out.put(prefix + t.substring(0, eq).strip(), t.substring(eq + 1).strip());
            }
        }
        return out;
    }

    private void write(Path file) {
        StringBuilder sb = new StringBuilder();
        for (ConfigValue<?> value : values) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            for (String c : value.comment) {
                for (String line : c.split("\n", -1)) {
                    sb.append("# ").append(line).append('\n');
                }
            }
            sb.append(value.key()).append(" = ").append(Literal.format(value.get())).append('\n');
        }
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write config " + file, e);
        }
    }

    /** One value of the spec; reads its default until set or loaded. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final List<String> comment;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, List<String> comment) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue, "default value");
            this.comment = comment;
        }

        public T get() {
            T v = value;
            return v == null ? defaultValue : v;
        }

        public void set(T value) {
            this.value = Objects.requireNonNull(value, "value");
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Whether a value read from a file is allowed (beyond having the right type). */
        boolean fits(T candidate) {
            return true;
        }

        final String key() {
            return String.join(".", path);
        }

        final void reset() {
            value = null;
        }

        /** Parses the text of a file value; keeps it and answers true if it fits. */
        @SuppressWarnings("unchecked")
        final boolean accept(String text) {
            Object parsed = Literal.parse(text);
            Object converted = parsed == null ? null : Literal.coerce(parsed, defaultValue);
            if (converted == null || !fits((T) converted)) {
                return false;
            }
            value = (T) converted;
            return true;
        }

        @Override
        public String toString() {
            return key() + "=" + get();
        }
    }

    /** A true/false value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comment) {
            super(path, defaultValue, comment);
        }
    }

    /** A whole number kept within [min, max] when read from a file. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, List<String> comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean fits(Integer candidate) {
            return candidate >= min && candidate <= max;
        }
    }

    /** A decimal number kept within [min, max] when read from a file. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, List<String> comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean fits(Double candidate) {
            return candidate >= min && candidate <= max;
        }
    }

    /** One constant of an enum, written to the file by name. */
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E defaultValue, List<String> comment) {
            super(path, defaultValue, comment);
        }
    }

    /** Collects values in order; a comment applies to the next value defined. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<String> keys = new HashSet<>();
        private List<String> comment = List.of();

        public Builder() {
        }

        public Builder comment(String... lines) {
            this.comment = List.of(lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(split(path), defaultValue, takeComment()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(split(path), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException(path + ": default " + defaultValue + " not in [" + min + ", " + max + "]");
            }
            return add(new IntValue(split(path), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            if (!(min <= max && defaultValue >= min && defaultValue <= max)) {
                throw new IllegalArgumentException(path + ": default " + defaultValue + " not in [" + min + ", " + max + "]");
            }
            return add(new DoubleValue(split(path), defaultValue, min, max, takeComment()));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(split(path), defaultValue, takeComment()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (!keys.add(value.key())) {
                throw new IllegalArgumentException("config value defined twice: " + value.key());
            }
            values.add(value);
            return value;
        }

        private List<String> takeComment() {
            List<String> c = comment;
            comment = List.of();
            return c;
        }

        private static List<String> split(String path) {
            Objects.requireNonNull(path, "path");
            List<String> parts = List.of(path.split("\\.", -1));
            if (parts.stream().anyMatch(String::isEmpty)) {
                throw new IllegalArgumentException("bad config path: '" + path + "'");
            }
            return parts;
        }
    }

    /** Reads and writes the value literals of the file format. */
    private static final class Literal {
        private static final Pattern INTEGER = Pattern.compile("[+-]?\\d+");
        private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

        private final String s;
        private int i;

        private Literal(String s) {
            this.s = s;
        }

        /** The value written in the text (Boolean, Long, Double, String or List), or null if malformed. */
        static Object parse(String text) {
            Literal l = new Literal(text);
            Object v = l.value();
            l.skipSpace();
            if (v == null || (l.i < l.s.length() && l.s.charAt(l.i) != '#')) {
                return null;
            }
            return v;
        }

        /** Converts a parsed value to the type of {@code like}; null if it does not fit. */
        static Object coerce(Object raw, Object like) {
            if (like == null) {
                return raw;
            }
            if (like instanceof Boolean) {
                return raw instanceof Boolean ? raw : null;
            }
            if (like instanceof Integer) {
                return raw instanceof Long l && l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) l.intValue() : null;
            }
            if (like instanceof Long) {
                return raw instanceof Long ? raw : null;
            }
            if (like instanceof Double) {
                return raw instanceof Number n ? (Object) n.doubleValue() : null;
            }
            if (like instanceof Float) {
                return raw instanceof Number n ? (Object) n.floatValue() : null;
            }
            if (like instanceof String) {
                return raw instanceof String ? raw : null;
            }
            if (like instanceof Enum<?> e && raw instanceof String name) {
                for (Object c : e.getDeclaringClass().getEnumConstants()) {
                    if (((Enum<?>) c).name().equalsIgnoreCase(name)) {
                        return c;
                    }
                }
                return null;
            }
            if (like instanceof List<?> model && raw instanceof List<?> items) {
                Object elementLike = model.isEmpty() ? null : model.get(0);
                List<Object> out = new ArrayList<>();
                for (Object item : items) {
                    Object c = coerce(item, elementLike);
                    if (c == null) {
                        return null;
                    }
                    out.add(c);
                }
                return List.copyOf(out);
            }
            return null;
        }

        static String format(Object v) {
            if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                if (Double.isNaN(d)) {
                    return "nan";
                }
                if (Double.isInfinite(d)) {
                    return d > 0 ? "inf" : "-inf";
                }
                return v.toString();
            }
            if (v instanceof Boolean || v instanceof Number) {
                return v.toString();
            }
            if (v instanceof Enum<?> e) {
                return quote(e.name());
            }
            if (v instanceof List<?> list) {
                StringBuilder sb = new StringBuilder("[");
                for (int k = 0; k < list.size(); k++) {
                    sb.append(k == 0 ? "" : ", ").append(format(list.get(k)));
                }
                return sb.append(']').toString();
            }
            return quote(String.valueOf(v));
        }

        private static String quote(String text) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : text.toCharArray()) {
                switch (c) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> sb.append(c);
                }
            }
            return sb.append('"').toString();
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) {
                return null;
            }
            char c = s.charAt(i);
            if (c == '"') {
                return quoted();
            }
            if (c == '\'') {
                int end = s.indexOf('\'', i + 1);
                if (end < 0) {
                    return null;
                }
                String out = s.substring(i + 1, end);
                i = end + 1;
                return out;
            }
            if (c == '[') {
                return list();
            }
            int start = i;
            while (i < s.length() && ",]#".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            return bare(s.substring(start, i).strip());
        }

        private String quoted() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\' && i < s.length()) {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n' -> sb.append('\n');
                        case 'r' -> sb.append('\r');
                        case 't' -> sb.append('\t');
                        default -> sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            return null;
        }

        private List<Object> list() {
            List<Object> out = new ArrayList<>();
            i++;
            while (true) {
                skipSpace();
                if (i < s.length() && s.charAt(i) == ']') {
                    i++;
                    return out;
                }
                Object v = value();
                if (v == null) {
                    return null;
                }
                out.add(v);
                skipSpace();
                if (i < s.length() && s.charAt(i) == ',') {
                    i++;
                } else if (i < s.length() && s.charAt(i) == ']') {
                    i++;
                    return out;
                } else {
                    return null;
                }
            }
        }

        private static Object bare(String token) {
            if (token.isEmpty()) {
                return null;
            }
            if (token.equals("true") || token.equals("false")) {
                return Boolean.valueOf(token);
            }
            if (INTEGER.matcher(token).matches()) {
                try {
                    return Long.parseLong(token);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if (DECIMAL.matcher(token).matches()) {
                return Double.parseDouble(token);
            }
            switch (token) {
                case "nan", "+nan", "-nan" -> {
                    return Double.NaN;
                }
                case "inf", "+inf" -> {
                    return Double.POSITIVE_INFINITY;
                }
                case "-inf" -> {
                    return Double.NEGATIVE_INFINITY;
                }
                default -> {
                    return token;
                }
            }
        }
    }
}
