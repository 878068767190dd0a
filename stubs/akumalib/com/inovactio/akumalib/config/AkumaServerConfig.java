/* Stand-in for AkumaLib's AkumaServerConfig (stubs/akumalib): only what net.jaltelor calls, as ModConfigSpec values. */
package com.inovactio.akumalib.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import com.inovactio.akumalib.loot.FruitBoxMode;

/** AkumaLib's server config. SPEC.isLoaded() is false until the config is loaded. */
public final class AkumaServerConfig {
    public static final ModConfigSpec SPEC;

    /** Default SEPARATE. */
    public static final ModConfigSpec.EnumValue<FruitBoxMode> FRUIT_BOX_MODE;
    /** Whether mixed boxes keep each source's weights. Default true. */
    public static final ModConfigSpec.BooleanValue FRUIT_BOX_KEEP_WEIGHTS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("How AkumaLib fruit boxes relate to Mine Mine no Mi's");
        FRUIT_BOX_MODE = b.defineEnum("fruitBoxMode", FruitBoxMode.SEPARATE);
        b.comment("Mixed boxes keep the weights of their sources");
        FRUIT_BOX_KEEP_WEIGHTS = b.define("fruitBoxKeepWeights", true);
        SPEC = b.build();
    }

    private AkumaServerConfig() {
    }
}
