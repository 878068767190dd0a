package net.jaltelor.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.jaltelor.util.Guard;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * Warms up the haki reports while no level is loaded: devil fruit moves
 * are made a slice at a time on the main thread, then their classes and
 * the loot tables are read ahead on a low-priority background thread.
 */
public final class HakiWarmup {

    /** Time budget per frame for making moves on the main thread. */
    private static final long SLICE_NANOS = 4_000_000L;

    private static boolean started;
    /**
     * Null whenever nothing is pending: not started, abandoned, failed or finished.
     */
    private static Iterator<AbilityCore<?>> todo;
    /**
     * Deduplicates classes shared by many cores and keeps them in first-seen order.
     */
    private static final Set<Class<?>> CLASSES = new LinkedHashSet<>();
    /** Time spent on the main thread, over all frames. */
    private static long onMain;
    private static int frames;
    /** The background read-ahead job. */
    private static volatile java.util.concurrent.CompletableFuture<Void> job;
    /** The thread the read-ahead runs on. */
    private static volatile Thread worker;

    private HakiWarmup() {
    }

    /** Starts the warm-up once, only while no level is loaded. */
    public static void startOnce() {
        var mc = Minecraft.getInstance();
        if (started || mc.level != null) {
            return;
        }
        started = true;
        Guard.run("starting the haki warm-up", () -> {
            long t0 = System.nanoTime();
            todo = moveCores().iterator();
            onMain = System.nanoTime() - t0;
        });
    }

    /**
     * Makes moves for up to one time slice, then returns; once all are
     * made, starts reading their classes in the background.
     */
    public static void frame() {
        var left = todo;
        if (left == null) {
            return;
        }
        // Cleared before the guarded work and restored only when a slice ends normally, so a slice
        // that throws stops the warm-up instead of hitting the same failing core every frame.
        todo = null;
        var mc = Minecraft.getInstance();
        if (mc.level != null) {
            // A level is loaded: the warm-up is given up.
            CLASSES.clear();
            return;
        }
        Guard.run("making moves for the haki warm-up", () -> {
            long t0 = System.nanoTime();
            while (left.hasNext() && System.nanoTime() - t0 < SLICE_NANOS) {
                AbilityCore<?> core = left.next();
                // The cast types the null fallback; a core whose move cannot be created is simply
                // skipped.
                var move = Guard.get("creating " + core.getRegistryKey(), core::createAbility, (IAbility) null);
                if (move != null) {
                    CLASSES.add(move.getClass());
                }
            }
            onMain += System.nanoTime() - t0;
            frames++;
            if (left.hasNext()) {
                todo = left;
            } else {
                startReading();
            }
        });
    }

    /** Waits for the background read-ahead to finish, if it is still running. */
    public static void await() {
        var f = job;
        // Returns at once when no job was started; it never starts one itself.
        if (f == null || f.isDone()) {
            return;
        }
        // Raise the worker's priority while waiting on it.
        var w = worker;
        if (w != null) {
            w.setPriority(Thread.NORM_PRIORITY);
        }
        f.join();
    }

    private static void startReading() {
        // The background thread gets its own copy of the classes and value copies of the timings,
        // so it never touches the main thread's statics.
        List<Class<?>> classes = new ArrayList<>(CLASSES);
        CLASSES.clear();
        long madeOnMain = onMain;
        int madeFrames = frames;
        job = java.util.concurrent.CompletableFuture.runAsync(() -> read(classes, madeOnMain, madeFrames),
                r -> {
                    // A new thread is made for each task, and worker is set before it starts so
                    // await can raise its priority.
                    Thread t = new Thread(r, "JEDF haki warm-up");
                    t.setDaemon(true);
                    t.setPriority(Thread.MIN_PRIORITY);
                    worker = t;
                    t.start();
                });
    }

    /** The devil fruit moves of every known fruit. */
    private static List<AbilityCore<?>> moveCores() {
        Set<AkumaNoMiItem> fruits = FruitAbilities.allFruits();
        // A LinkedHashSet so that a move shared by several fruits is made only once.
        Set<AbilityCore<?>> cores = new LinkedHashSet<>();
        for (AkumaNoMiItem fruit : fruits) {
            cores.addAll(Guard.get("reading fruit " + BuiltInRegistries.ITEM.getKey(fruit),
                    () -> FruitAbilities.effective(fruit), List.<AbilityCore<?>>of()));
        }
        // Each category lookup is guarded on its own, so one failing core does not stop the rest.
        List<AbilityCore<?>> out = new ArrayList<>();
        for (AbilityCore<?> core : cores) {
            ResourceLocation key = core.getRegistryKey();
            if (key != null && Guard.get("category of " + key,
                    () -> core.getCategory() == AbilityCategory.DEVIL_FRUITS, true)) {
                out.add(core);
            }
        }
        return out;
    }

    /** Reads the loot tables and the move classes ahead of time. */
    private static void read(List<Class<?>> classes, long onMain, int frames) {
        long t1 = System.nanoTime();
        // Each step is guarded separately, so a loot-table failure does not stop the class
        // read-ahead, and dropClassFiles runs after both either way.
        Guard.run("reading loot tables ahead", () -> ModResources.under("loot_table"));
        Guard.run("reading move classes ahead", () -> {
            for (Class<?> clazz : classes) {
                HakiRules.readAhead(clazz);
            }
        });
        HitScan.dropClassFiles();
        Guard.LOG.debug("read the loot tables and {} move classes ahead of time: {} ms on the main thread over {} frames, then {} ms in the background",
                classes.size(), onMain / 1_000_000L, frames, (System.nanoTime() - t1) / 1_000_000L);
    }
}
