/*
 * Gives the rest of the package static access to AkumaLib's awakening check and fruit box server
 * settings, so only this class refers to AkumaLib types.
 */
package net.jaltelor.compat;

import com.inovactio.akumalib.api.abilities.Awakenings;
import com.inovactio.akumalib.config.AkumaServerConfig;
import com.inovactio.akumalib.loot.FruitBoxMode;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

final class AkumaLibHooks {

    private AkumaLibHooks() {
    }

    static boolean isAwakening(AbilityCore<?> core) {
        return Awakenings.isAwakening(core);
    }

    static boolean mixedBoxes() {
        // Both box settings read as false until the server config spec is loaded, instead of
        // querying a config value that is not yet available.
        return AkumaServerConfig.SPEC.isLoaded()
                && AkumaServerConfig.FRUIT_BOX_MODE.get() == FruitBoxMode.MIXED;
    }

    static boolean keepWeights() {
        return AkumaServerConfig.SPEC.isLoaded()
                && AkumaServerConfig.FRUIT_BOX_KEEP_WEIGHTS.get();
    }

}
