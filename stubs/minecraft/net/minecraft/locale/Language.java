/* Stand-in for Minecraft's Language (stubs/minecraft): only what net.jaltelor calls, plus reload() for hosts. */
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * The client language: en_us, read from every assets/<ns>/lang/en_us.json on the class path
 * (directories and jars, in class path order; the first file holding a key wins).
 */
public class Language {
    private static final String LANG_FILE = "lang/en_us.json";
    private static volatile Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = Collections.unmodifiableMap(table);
    }

    /**
     * Here the table is built lazily on first use by scanning the class path. Minecraft's Language
     * instead starts from its built-in default table and is replaced through Language.inject once
     * the client's resources load.
     */
    public static Language getInstance() {
        Language lang = instance;
        if (lang == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
                lang = instance;
            }
        }
        return lang;
    }

    /** Host side: reads the lang files again. */
    public static synchronized void reload() {
        instance = load();
    }

    public String getOrDefault(String key, String fallback) {
        String value = table.get(key);
        return value != null ? value : fallback;
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /** The text as render-ready characters, styles kept (left to right; no bidi reordering). */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<Style> styles = new ArrayList<>();
        List<String> pieces = new ArrayList<>();
        text.visit((style, piece) -> {
            styles.add(style);
            pieces.add(piece);
            return Optional.empty();
        }, Style.EMPTY);
        return sink -> {
            int pos = 0;
            for (int p = 0; p < pieces.size(); p++) {
                String piece = pieces.get(p);
                for (int i = 0; i < piece.length(); ) {
                    int cp = piece.codePointAt(i);
                    if (!sink.accept(pos++, styles.get(p), cp)) return false;
                    i += Character.charCount(cp);
                }
            }
            return true;
        };
    }

    // ---- loading ----

    private static Language load() {
        Map<String, String> table = new HashMap<>();
        for (Object root : classPathRoots()) {
            try {
                if (root instanceof Path dir) readDirectory(dir, table);
                else readJar((JarFile) root, table);
            } catch (IOException | RuntimeException e) {
                // An unreadable root contributes nothing.
            } finally {
                if (root instanceof JarFile jar) {
                    try { jar.close(); } catch (IOException ignored) { }
                }
            }
        }
        return new Language(table);
    }

    /** Directories (as Path) and jars (as open JarFile), in class path order, each once. */
    private static List<Object> classPathRoots() {
        Set<Path> seen = new LinkedHashSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        for (String marker : new String[] {"assets", "META-INF/MANIFEST.MF"}) {
            try {
                Enumeration<URL> urls = loader.getResources(marker);
                while (urls.hasMoreElements()) {
                    Path root = rootOf(urls.nextElement(), marker);
                    if (root != null) seen.add(root);
                }
            } catch (IOException ignored) { }
        }
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) seen.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        List<Object> roots = new ArrayList<>();
        for (Path p : seen) {
            if (Files.isDirectory(p)) roots.add(p);
            else if (Files.isRegularFile(p)) {
                try { roots.add(new JarFile(p.toFile())); } catch (IOException ignored) { }
            }
        }
        return roots;
    }

    /** The directory or jar a resource URL comes from. */
    private static Path rootOf(URL url, String marker) {
        try {
            if ("file".equals(url.getProtocol())) {
                Path p = Paths.get(url.toURI());
                for (int i = 0; i < marker.split("/").length; i++) p = p.getParent();
                return p == null ? null : p.toAbsolutePath().normalize();
            }
            if ("jar".equals(url.getProtocol())) {
                URL jar = ((JarURLConnection) url.openConnection()).getJarFileURL();
                if ("file".equals(jar.getProtocol())) return Paths.get(jar.toURI()).toAbsolutePath().normalize();
            }
        } catch (IOException | URISyntaxException | RuntimeException ignored) { }
        return null;
    }

    private static void readDirectory(Path root, Map<String, String> table) throws IOException {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        List<Path> namespaces;
        try (Stream<Path> s = Files.list(assets)) {
            namespaces = s.sorted().toList();
        }
        for (Path ns : namespaces) {
            Path file = ns.resolve(LANG_FILE);
            if (Files.isRegularFile(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    read(in, table);
                }
            }
        }
    }

    private static void readJar(JarFile jar, Map<String, String> table) throws IOException {
        List<JarEntry> files = new ArrayList<>();
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            JarEntry entry = e.nextElement();
            String[] parts = entry.getName().split("/");
            if (parts.length == 4 && parts[0].equals("assets") && parts[2].equals("lang") && parts[3].equals("en_us.json"))
                files.add(entry);
        }
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (JarEntry entry : files) {
            try (InputStream in = jar.getInputStream(entry)) {
                read(in, table);
            }
        }
    }

    /** Adds the file's string entries that are not already known. */
    private static void read(InputStream in, Map<String, String> table) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(r);
            if (!json.isJsonObject()) return;
            JsonObject obj = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                // Values are stored exactly as read, and an earlier file keeps its key. When
                // Minecraft loads lang JSON, it rewrites %d and %f style placeholders to %s, and
                // its client language lets a later resource pack override an earlier one.
                if (e.getValue().isJsonPrimitive()) table.putIfAbsent(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException | RuntimeException ignored) {
            // A broken lang file contributes nothing.
        }
    }
}
