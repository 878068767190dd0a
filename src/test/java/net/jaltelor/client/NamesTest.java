/*
 * Checks how names are chosen for moves and pages. A registered ability with no translation falls
 * back to its id path written as title-cased words. An unregistered core keeps its own name. A
 * translatable component that translates is used as it is, and a null component falls back to the
 * id path.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.jaltelor.Hosts;
import net.minecraft.network.chat.Component;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;

class NamesTest {

    @Test
    void anUntranslatedNameGivesWayToTheIdPathInWords() {
        Hosts.reset();
        AbilityCore<Ability> registered = Hosts.move("whitebeard_ww_justice", AbilityType.ACTION);
        AbilityCore<Ability> unregistered = new AbilityCore<>("Gear Second", AbilityCategory.DEVIL_FRUITS,
                AbilityType.ACTION, Ability::new);

        assertEquals("Whitebeard Ww Justice", Names.move(registered).getString());
        assertEquals("Gear Second", Names.move(unregistered).getString());
        // The key translates here, so its text wins over the prettied id "x".
        assertEquals("How to unlock", Names.orPretty(Component.translatable("jedf.unlock.title"), Hosts.id("x")).getString());
        assertEquals("Sea Stone", Names.orPretty(Component.translatable("item.mineminenomi.sea_stone"),
                Hosts.id("sea_stone")).getString());
        assertEquals("Sea Stone", Names.orPretty(null, Hosts.id("sea_stone")).getString());
        // Empty pieces between underscores and slashes are dropped, so "_a__b/" gives "A B". Only
        // each word's first letter is raised, so "fooBar" becomes "FooBar".
        assertEquals("A B", Names.pretty("_a__b/"));
        assertEquals("Haki Armament FooBar", Names.pretty("haki/armament_fooBar"));
    }
}
