/*
 * Keeps the set of banned ability ids, which reload() rebuilds from the mod's config and
 * isBanned() reads. reload() must run before checks see anything, since the set starts empty.
 */
package net.jaltelor.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jaltelor.util.Guard;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.config.AbilitiesConfig;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;

/**
 * The abilities that are banned - read on reload and kept, so a check is only a set lookup.
 */
public final class Bans {
    private Bans() {
    }

    /**
     * Replaced whole on each reload and never mutated, so isBanned() on another thread sees either
     * the old set or the new one.
     */
    private static volatile Set<ResourceLocation> banned = Set.of();

    /**
     * Reads the ban list again: nothing when fraud checks are off, the server's enforced list in
     * singleplayer, and the ability config's list otherwise.
     */
    public static void reload() {
        // If reading the setting fails, true is the fallback, so checks stay on and the list is
        // still read.
        if (!Guard.get("ability fraud checks", ServerConfig::isAbilityFraudChecksEnabled, true)) {
            banned = Set.of();
            return;
        }
        Set<ResourceLocation> out = new HashSet<>();

        if (Guard.get("singleplayer check", () -> Minecraft.getInstance().hasSingleplayerServer(), false)) {
            List<AbilityCore<? extends IAbility>> enforced =
                    Guard.get("enforced ban list", ServerConfig::getBannedAbilities, null);
            // A null enforced list falls through to parsing the config list below instead of
            // clearing the bans.
            if (enforced != null) {
                for (AbilityCore<?> core : enforced) {
                    if (core != null && core.getRegistryKey() != null) {
                        out.add(core.getRegistryKey());
                    }
                }
                banned = Set.copyOf(out);
                return;
            }
        }

        List<? extends String> raw = Guard.get("banned abilities",
                () -> AbilitiesConfig.BANNED_ABILITIES.get(), List.of());
        for (String s : raw) {
            // Entries are trimmed first, so surrounding spaces do not stop a parse; strings that
            // tryParse rejects come back null and are dropped.
            ResourceLocation id = ResourceLocation.tryParse(s.trim());
            if (id != null) {
                out.add(id);
            }
        }
        banned = Set.copyOf(out);
    }

    public static boolean isBanned(ResourceLocation ability) {
        return banned.contains(ability);
    }
}
