/*
 * Runs caller-supplied work so that any non-fatal failure is caught and logged, and then replaced
 * by a fallback value or simply dropped. get, call and run all send a caught throwable first
 * through rethrowFatal and then through warnOnce. A warning is logged only when its key is newly
 * added to one shared concurrent set, and reset empties that set.
 */
package net.jaltelor.util;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-operation error isolation.
 * <p>
 * Every guard here catches {@link Throwable} except fatal VM conditions other
 * than {@link StackOverflowError}. Failures log once per distinct
 * {@code what} so a broken subsystem cannot flood the console.
 * <p>
 * The log key is the {@code what} string only, never the throwable's
 * class+message, so a second, different failure under the same {@code what}
 * is not logged.
 */
public final class Guard {
    public static final Logger LOG = LoggerFactory.getLogger("Just Enough Devil Fruits");

    /**
     * Both warnOnce overloads share this set, so a key first used by the message form also
     * silences the throwable form. The set only grows until reset is called.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private Guard() {
    }

    /** Call body; return its result (or fallback if null), or log-once (throwable) and return fallback. */
    public static <T> T get(String what, Supplier<T> body, T fallback) {
        try {
            T v = body.get();
            // A null result returns the fallback without logging, so get("x", () -> null, 5)
            // yields 5 silently.
            return v != null ? v : fallback;
        } catch (Throwable t) {
            // This comes before warnOnce, so a rethrown OutOfMemoryError neither logs nor uses up
            // its key.
            rethrowFatal(t);
            warnOnce(what, t);
            return fallback;
        }
    }

    /** Call body; return its result (or fallback if null), or log-once (throwable) and return fallback. */
    public static <T> T call(String what, Callable<T> body, T fallback) {
        try {
            // Checked exceptions from the Callable are caught here just like unchecked ones.
            T v = body.call();
            return v != null ? v : fallback;
        } catch (Throwable t) {
            rethrowFatal(t);
            warnOnce(what, t);
            return fallback;
        }
    }

    /** Run a side-effecting body, swallowing and log-once (throwable) any failure. */
    public static void run(String what, Runnable body) {
        try {
            body.run();
        } catch (Throwable t) {
            rethrowFatal(t);
            warnOnce(what, t);
        }
    }

    /** Log a message (no throwable) for a what key at most once; for non-exception skips. */
    public static void warnOnce(String what, String message) {
        if (WARNED.add(what)) {
            LOG.warn("{}: {}", what, message);
        }
    }

    public static void warnOnce(String what, Throwable t) {
        // Only the first occurrence per what key logs, with the throwable attached.
        if (WARNED.add(what)) {
            // The throwable comes after the two placeholder arguments, so SLF4J prints it as the
            // stack trace.
            LOG.warn("{} failed, skipping it: {}", what, t.toString(), t);
        }
    }

    /** Clear the once-set so failures log again. */
    public static void reset() {
        WARNED.clear();
    }

    /**
     * Rethrow VM errors other than {@link StackOverflowError}; every other
     * {@link Throwable} is contained.
     */
    private static void rethrowFatal(Throwable t) {
        // StackOverflowError is contained, so deep recursion in a body still returns the fallback.
        if (t instanceof VirtualMachineError v && !(v instanceof StackOverflowError)) {
            throw v;
        }
    }
}
