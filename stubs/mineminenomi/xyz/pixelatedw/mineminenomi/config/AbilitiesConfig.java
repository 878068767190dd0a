/* Stand-in for Mine Mine no Mi's AbilitiesConfig (stubs/mineminenomi): only what net.jaltelor calls, as ModConfigSpec values. */
package xyz.pixelatedw.mineminenomi.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The abilities config. Tests change values with {@code .set(...)}. */
public final class AbilitiesConfig {
    public static final ModConfigSpec SPEC;

    /** Ability ids ("ns:path") players may not use. Default: none. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BANNED_ABILITIES;
    /** Whether fruits are shuffled per world. Default false. */
    public static final ModConfigSpec.BooleanValue RANDOMIZED_FRUITS;
    /** Chance (0..1) that a broken leaf block drops a fruit. Default 0. */
    public static final ModConfigSpec.DoubleValue DEVIL_FRUIT_DROP_FROM_LEAVES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Abilities that cannot be used");
        BANNED_ABILITIES = b.<List<? extends String>>define("bannedAbilities", List.of());
        b.comment("Fruits are randomized per world");
        RANDOMIZED_FRUITS = b.define("randomizedFruits", false);
        b.comment("Chance of a fruit dropping from leaves");
        DEVIL_FRUIT_DROP_FROM_LEAVES = b.defineInRange("devilFruitDropFromLeaves", 0.0, 0.0, 1.0);
        SPEC = b.build();
    }

    private AbilitiesConfig() {
    }
}
