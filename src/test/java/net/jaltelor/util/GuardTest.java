/*
 * Exercises Guard's fallback helpers: get, call and run contain a failure, give the fallback where
 * there is one, and log one warning per key until reset. A second test shows that fatal errors
 * pass through and leave that key's warning unspent. Each test resets Guard first and reads the
 * log through logOf, which captures System.err.
 */
package net.jaltelor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class GuardTest {

    @Test
    void failuresGiveTheFallbackAndWarnOncePerWhatUntilReset() {
        Guard.reset();
        String log = logOf(() -> {
            // A null result also yields the fallback, and the counts below show it logs nothing,
            // so key a's warning is still unspent for "first".
            assertEquals(5, Guard.get("a", () -> null, 5));
            assertEquals(5, Guard.get("a", () -> {
                throw new IllegalStateException("first");
            }, 5));
            // call accepts a checked exception; key a has already warned, so this failure and the
            // next stay silent.
            assertEquals(6, Guard.call("a", () -> {
                throw new IOException("second");
            }, 6));
            Guard.run("a", () -> {
                throw new IllegalStateException("third");
            });
            Guard.warnOnce("b", "skipped");
            // Key b already warned, so this exception is not logged.
            Guard.warnOnce("b", new IllegalStateException("fourth"));
            // Deep recursion is contained too.
            assertEquals(7, Guard.get("c", () -> {
                throw new StackOverflowError();
            }, 7));
            // Clearing the keys lets a warn again, this time for "fifth".
            Guard.reset();
            Guard.run("a", () -> {
                throw new IllegalStateException("fifth");
            });
        });
        // Four warnings: a with "first", b skipped, c, and a with "fifth".
        assertEquals(4, log.lines().filter(l -> l.contains("WARN")).count(), log);
        assertEquals(1, log.lines().filter(l -> l.contains("a failed") && l.contains("first")).count(), log);
        assertEquals(1, log.lines().filter(l -> l.contains("b: skipped")).count(), log);
        assertEquals(1, log.lines().filter(l -> l.contains("a failed") && l.contains("fifth")).count(), log);
    }

    @Test
    void fatalErrorsAreRethrownAndLeaveTheWarningUnused() {
        Guard.reset();
        String log = logOf(() -> {
            assertThrows(OutOfMemoryError.class, () -> Guard.get("d", () -> {
                throw new OutOfMemoryError();
            }, 1));
            assertThrows(InternalError.class, () -> Guard.call("d", () -> {
                throw new InternalError();
            }, 1));
            assertThrows(OutOfMemoryError.class, () -> Guard.run("d", () -> {
                throw new OutOfMemoryError();
            }));
            Guard.run("d", () -> {
                throw new IllegalStateException("later");
            });
        });
        // The three fatal errors log nothing, so the only warning is the later one for d.
        assertEquals(1, log.lines().filter(l -> l.contains("WARN")).count(), log);
        assertEquals(1, log.lines().filter(l -> l.contains("d failed") && l.contains("later")).count(), log);
    }

    /** What Guard logs (slf4j-simple writes to System.err) while the body runs. */
    private static String logOf(Runnable body) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush sends each line to the buffer as it is written.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            body.run();
        } finally {
            // Restored in finally, so a failing assertion in the body still puts stderr back.
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
