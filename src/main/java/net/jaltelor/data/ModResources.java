/*
 * Finds JSON resources by reading every loaded mod file directly. all looks up one
 * archive-relative path in every file, and under collects every .json below a datapack-style
 * subdirectory of each file's data folder. Both build lists of Found records through the shared
 * remembered cache, keyed by a "file " or "dir " prefix plus the argument. Both parse through
 * read, which turns an unreadable or malformed file into a logged skip rather than an exception.
 */
package net.jaltelor.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.jaltelor.util.Guard;
import net.neoforged.fml.ModList;

/**
 * Reads JSON resources out of the <b>mod files themselves</b> (not a ResourceManager/Pack).
 *
 * <p>Results are remembered behind a {@link java.lang.ref.SoftReference}: the first reader
 * walks the mod files once, later readers reuse the result, and under memory pressure the
 * cached copy may be collected and is then recomputed on the next call.
 */
public final class ModResources
{
    /**
     * Cached results per lookup key; the soft references let the contents be collected
     * under memory pressure, after which the next caller simply recomputes them.
     */
    private static final Map<String, SoftReference<List<Found>>> READ = new ConcurrentHashMap<>();

    private ModResources()
    {}

    /** One parsed resource: which mod file it came from, its archive-relative path, content. */
    public record Found(String modFile, String path, JsonElement json)
    {}

    /** Every mod file's copy of a resource at the given archive-relative path. */
    public static List<Found> all(String path)
    {
        // The "file " prefix keeps this key apart from under's "dir " keys, so all("x") and
        // under("x") never share a cached list.
        return remembered("file " + path, () ->
        {
            List<Found> out = new ArrayList<>();
            for (var info : ModList.get().getModFiles())
            {
                // findResource gets the path split into segments, so "data/ns/a.json" is looked up
                // as ["data","ns","a.json"]; Guard.get is given null as its fallback, so a mod
                // file whose lookup fails counts as not having the resource.
                var resource = Guard.get("looking for " + path, () -> info.getFile().findResource(path.split("/")), null);
                // Missing paths and directories are both excluded here, and read returning null
                // drops files that cannot be parsed.
                if (resource != null && Files.isRegularFile(resource))
                {
                    var json = read(resource);
                    if (json != null)
                    {
                        // Results keep mod-file list order; a path present in three mod files
                        // yields three Found records.
                        out.add(new Found(info.getFile().getFileName(), path, json));
                    }
                }
            }
            return out;
        });
    }

    /**
     * Every JSON under {@code data/<ns>/<subdir>/...} in every mod file, with paths relative
     * to the {@code data} directory.
     *
     * @param subdir a datapack-style relative dir, e.g. {@code "recipe"} or {@code "tags/block"}
     */
    public static List<Found> under(String subdir)
    {
        return remembered("dir " + subdir, () ->
        {
            List<Found> out = new ArrayList<>();
            for (var info : ModList.get().getModFiles())
            {
                var data = Guard.get("data dir of " + info.getFile().getFileName(),
                                     () -> info.getFile().findResource("data"), null);
                if (data == null || !Files.isDirectory(data))
                {
                    continue;
                }
                // Each direct child of data is treated as a namespace folder; the try block closes
                // the listing stream.
                try (Stream<Path> namespaces = Files.list(data))
                {
                    for (Path ns : namespaces.toList())
                    {
                        Path dir = ns.resolve(subdir);
                        if (!Files.isDirectory(dir))
                        {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(dir))
                        {
                            // Files.walk descends to any depth, and sorting gives a fixed order
                            // within one namespace regardless of the file system's listing order.
                            for (Path f : files.filter(x -> x.toString().endsWith(".json")).sorted().toList())
                            {
                                var json = read(f);
                                if (json != null)
                                {
                                    // The stored path is relative to data and uses forward
                                    // slashes, e.g. "mineminenomi/recipe/foo.json", so the first
                                    // segment is the namespace.
                                    out.add(new Found(info.getFile().getFileName(),
                                                      data.relativize(f).toString().replace('\\', '/'),
                                                      json));
                                }
                            }
                        }
                    }
                }
                catch (IOException | RuntimeException e)
                {
                    // A listing failure abandons only the rest of this mod file; entries it
                    // already added stay in the result, and the loop continues with the next file.
                    Guard.warnOnce("listing data of " + info.getFile().getFileName(), e);
                }
            }
            return out;
        });
    }

    /**
     * Returns the cached result for the key while it is still reachable, otherwise runs the
     * reader and caches an immutable copy of its result.
     */
    private static List<Found> remembered(String key, Supplier<List<Found>> reader)
    {
        // A missing key and a collected referent both lead to recomputation; two threads that miss
        // at the same time each run the reader, and the later put replaces the earlier entry.
        var ref = READ.get(key);
        List<Found> kept = ref == null ? null : ref.get();
        if (kept == null)
        {
            // List.copyOf makes the cached list unmodifiable, so one caller cannot add or remove
            // Found records that later callers receive.
            kept = List.copyOf(reader.get());
            READ.put(key, new SoftReference<>(kept));
        }
        return kept;
    }

    /**
     * Parses one file as UTF-8 JSON; any I/O or parse failure is reported through Guard.warnOnce
     * and returns null, which both scanners treat as "skip this file".
     */
    private static JsonElement read(Path file)
    {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
        {
            return JsonParser.parseReader(reader);
        }
        catch (IOException | RuntimeException e)
        {
            Guard.warnOnce("reading " + file, e);
            return null;
        }
    }
}
