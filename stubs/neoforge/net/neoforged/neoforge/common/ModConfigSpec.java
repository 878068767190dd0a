/* Stand-in for NeoForge's ModConfigSpec (stubs/neoforge): only what net.jaltelor and the other stand-ins call, plus the host's load/unload; config files are TOML through NightConfig. */
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * A set of config values built with {@link Builder}. Values read their default until they are
 * set in code or loaded from a file. The host binds a spec to a file with {@link #load(Path)};
 * from then on {@link #isLoaded()} is true and {@link #save()} writes the current values back.
 *
 * <p>Config files are TOML, read and written through NightConfig: each value under its dotted
 * path, with its comment above it; enums are written by name.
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
     * Host side: reads the values from the file and binds the spec to it. A missing file, a file
     * that is not TOML, a missing key or a value that does not fit (wrong type, out of range)
     * gives the default, and the file is then written back with the corrected values.
     */
    public synchronized void load(Path file) {
        Objects.requireNonNull(file, "file");
        boolean corrected = false;
        CommentedConfig raw = Files.exists(file) ? read(file) : null;
        for (ConfigValue<?> value : values) {
            Object found = raw == null ? null : raw.get(value.path);
            if (found == null || !value.accept(found)) {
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

    /** The file's values, or null when it is not TOML. */
    private static CommentedConfig read(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new TomlParser().parse(reader);
        } catch (ParsingException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read config " + file, e);
        }
    }

    private void write(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object v = value.get();
            out.set(value.path, v instanceof Enum<?> e ? e.name() : v);
            if (!value.comment.isEmpty()) {
                out.setComment(value.path, " " + String.join("\n", value.comment).replace("\n", "\n "));
            }
        }
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write config " + file, e);
        }
        new TomlWriter().write(out, file, WritingMode.REPLACE, StandardCharsets.UTF_8);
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

        /** Takes a value read from the file if it has the right type and fits. */
        @SuppressWarnings("unchecked")
        final boolean accept(Object parsed) {
            Object converted = coerce(parsed, defaultValue);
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

    /** Converts a value read from the file to the type of {@code like}; null if it does not fit. */
    private static Object coerce(Object raw, Object like) {
        if (like == null) {
            return raw;
        }
        // NightConfig reads a whole number as an Integer when it fits one, else as a Long.
        if (like instanceof Boolean || like instanceof Integer || like instanceof String) {
            return like.getClass().isInstance(raw) ? raw : null;
        }
        if (like instanceof Double) {
            return raw instanceof Number n ? (Object) n.doubleValue() : null;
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
}
