/*
 * Checks Bans and the banned mark on JEI fruit pages. A move named in the banned abilities setting
 * gets an overlay on its fruit page slot, unless fraud checks are off. Bans.reload takes the
 * singleplayer server's enforced list when there is one, and otherwise reads the setting itself,
 * trimmed and with bad ids dropped.
 */
package net.jaltelor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.library.JeiHost;

import net.jaltelor.Hosts;
import net.jaltelor.jei.category.FruitCategory;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.client.Minecraft;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.config.AbilitiesConfig;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;

class BansTest {

    @TempDir
    Path dir;

    @Test
    void theBannedAbilitiesSettingMarksTheMoveOnItsFruitPageUnlessFraudChecksAreOff() {
        Hosts.reset();
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION);
        AbilityCore<?> higan = Hosts.move("higan", AbilityType.ACTION);
        Hosts.fruit("mera_mera_no_mi", () -> hiken, () -> higan);
        // Only hiken is banned, so only the first move slot is marked.
        AbilitiesConfig.BANNED_ABILITIES.set(List.of("mineminenomi:hiken"));

        assertEquals(List.of(true, false), marked());
        // With fraud checks off, no slot is marked even though the ban list is still set. Each
        // call to marked starts JEI afresh, so the change is picked up.
        ServerConfig.ABILITY_FRAUD_CHECKS.set(false);
        assertEquals(List.of(false, false), marked());
    }

    @Test
    void singleplayerTakesTheServersEnforcedListAndWithNoGameToAskTheSettingIsReadAsWritten() {
        Minecraft mc = Hosts.reset();
        Hosts.move("hiken", AbilityType.ACTION);
        // One entry has surrounding spaces, one names an unregistered ability, and one is not an
        // id at all.
        AbilitiesConfig.BANNED_ABILITIES.set(List.of(" mineminenomi:hiken ", "mineminenomi:gone", "Not An Id"));

        // The server enforces only the abilities it knows.
        mc.setSingleplayerServer(true);
        Bans.reload();
        assertTrue(Bans.isBanned(Hosts.id("hiken")));
        assertFalse(Bans.isBanned(Hosts.id("gone")));
        // The singleplayer check fails without a game: the setting's ids, trimmed, bad ones dropped.
        Minecraft.clearInstance();
        Bans.reload();
        assertTrue(Bans.isBanned(Hosts.id("hiken")));
        // Read straight from the setting, "gone" is banned even though no such ability exists.
        assertTrue(Bans.isBanned(Hosts.id("gone")));
    }

    /** Whether each move slot of the fruit page carries the banned mark, in page order. */
    private List<Boolean> marked() {
        // JEI is started over the temp dir, and the first fruit page is mera's, the only fruit
        // here.
        JeiHost jei = Hosts.startJei(dir);
        FruitEntry page = jei.recipesOf(FruitCategory.TYPE).get(0);
        // Only slots holding a Move are kept, in layout order. A non-null overlay is the banned
        // mark.
        return jei.layout(FruitCategory.TYPE, page).slots().stream()
                .filter(s -> s.ingredientValues().stream().anyMatch(Move.class::isInstance))
                .map(s -> s.overlay() != null)
                .toList();
    }
}
