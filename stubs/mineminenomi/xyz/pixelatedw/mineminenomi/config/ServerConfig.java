/* Stand-in for Mine Mine no Mi's ServerConfig (stubs/mineminenomi): only what net.jaltelor calls, backed by ModConfigSpec values. */
package xyz.pixelatedw.mineminenomi.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;

/** The server config. The getters read the public values below; tests change them with {@code .set(...)}. */
public final class ServerConfig {
    /** How the "new world" start works. */
    public enum NewWorldMode {
        DISABLED, START, AFTER_DRAGON
    }

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue AWAKENINGS_ENABLED;
    public static final ModConfigSpec.IntValue DORIKI_LIMIT;
    public static final ModConfigSpec.IntValue HAKI_EXP_LIMIT;
    public static final ModConfigSpec.BooleanValue ABILITY_FRAUD_CHECKS;
    public static final ModConfigSpec.EnumValue<NewWorldMode> NEW_WORLD_MODE;
    public static final ModConfigSpec.IntValue NEW_WORLD_START_RADIUS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Awakened abilities can be unlocked");
        AWAKENINGS_ENABLED = b.define("awakenings", true);
        b.comment("Highest doriki a player can reach");
        DORIKI_LIMIT = b.defineInRange("dorikiLimit", 10_000, 1, 1_000_000);
        b.comment("Highest experience per haki type");
        HAKI_EXP_LIMIT = b.defineInRange("hakiExpLimit", 100, 1, 1_000_000);
        b.comment("Banned abilities are enforced");
        ABILITY_FRAUD_CHECKS = b.define("abilityFraudChecks", true);
        b.comment("When the new world opens");
        NEW_WORLD_MODE = b.defineEnum("newWorldMode", NewWorldMode.DISABLED);
        b.comment("Radius of the new world start area, 0 for none");
        NEW_WORLD_START_RADIUS = b.defineInRange("newWorldStartRadius", 0, 0, 1_000_000);
        SPEC = b.build();
    }

    private ServerConfig() {
    }

    public static boolean hasAwakeningsEnabled() {
        return AWAKENINGS_ENABLED.get();
    }

    public static int getDorikiLimit() {
        return DORIKI_LIMIT.get();
    }

    public static int getHakiExpLimit() {
        return HAKI_EXP_LIMIT.get();
    }

    public static boolean isAbilityFraudChecksEnabled() {
        return ABILITY_FRAUD_CHECKS.get();
    }

    /** AbilitiesConfig.BANNED_ABILITIES resolved to registered cores; unknown or malformed ids are left out. */
    public static List<AbilityCore<? extends IAbility>> getBannedAbilities() {
        List<AbilityCore<? extends IAbility>> out = new ArrayList<>();
        for (String s : AbilitiesConfig.BANNED_ABILITIES.get()) {
            AbilityCore<?> core = AbilityCore.get(ResourceLocation.tryParse(s.trim()));
            if (core != null) {
                out.add(core);
            }
        }
        return out;
    }

    public static NewWorldMode getNewWorldMode() {
        return NEW_WORLD_MODE.get();
    }

    public static int getNewWorldStartRadius() {
        return NEW_WORLD_START_RADIUS.get();
    }
}
