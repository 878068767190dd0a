/* Stand-in for Mine Mine no Mi's RandomizedFruitsHandler (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.handlers.world;

/** Randomized fruit handling. */
public final class RandomizedFruitsHandler {
    private RandomizedFruitsHandler() {
    }

    /** Client-side state. */
    public static final class Client {
        /** Whether the server told this client that fruits are randomized; set by the host. */
        public static boolean HAS_RANDOMIZED_FRUIT = false;

        private Client() {
        }
    }
}
