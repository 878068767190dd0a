/*
 * Reads AwakenPath's unlock settings into one Compat.AwakenPath value, resolving the doriki
 * threshold against the main server config.
 */
package net.jaltelor.compat;

import com.inovactio.awakenpath.config.UnlockConfig;

import xyz.pixelatedw.mineminenomi.config.ServerConfig;

final class AwakenPathHooks {

    private AwakenPathHooks() {
    }

    static Compat.AwakenPath read() {
        boolean dorikiEnabled = UnlockConfig.UNLOCK_WITH_DORIKI.get();
        int threshold = UnlockConfig.UNLOCK_DORIKI_THRESHOLD.get();
        // A negative threshold falls back to the server's doriki limit
        int dorikiNeeded = threshold < 0 ? ServerConfig.getDorikiLimit() : threshold;
        int ticks = UnlockConfig.UNLOCK_TIME_WITH_FRUIT.get();
        int idle = UnlockConfig.IDLE_LIMIT.get();
        // Arguments follow the constructor order: unlock flag, resolved doriki, fruit unlock time,
        // idle limit; nothing is cached, so each call sees the current config values.
        return new Compat.AwakenPath(dorikiEnabled, dorikiNeeded, ticks, idle);
    }

}
