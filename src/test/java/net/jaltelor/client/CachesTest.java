/*
 * Tests when the mod drops its two client caches. MoveText keeps a move's first-built text until a
 * login or logout event. Icons keeps the icon it picked until the mod's resource reload listener
 * runs. Each step changes the source data first and then reads again, so a stale result proves the
 * cache answered.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.init.ModRegistry;

/** The move text cache (MoveText) and the icon cache (Icons), as the mod clears them. */
class CachesTest {

    @TempDir
    Path dir;

    @Test
    void loggingInOrOutDropsTheMoveTextAndAResourceReloadDropsTheIcons() {
        Minecraft mc = Hosts.reset();
        // MoveText is run with a local player present.
        mc.player = new LocalPlayer();
        AbilityCore<Ability> higan = Hosts.move("higan", AbilityType.ACTION);
        Hosts.startMod(dir);
        Map<String, String> lang = ModRegistry.getLangMap();

        lang.put("ability.mineminenomi.higan", "Fire Gun");
        assertEquals("Fire Gun", name(higan));
        lang.put("ability.mineminenomi.higan", "Flame Gun");
        // The lang map changed, but the cached name is still returned.
        assertEquals("Fire Gun", name(higan));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertEquals("Flame Gun", name(higan));
        // Set back before logout, so the logout clear shows up as a second change.
        lang.put("ability.mineminenomi.higan", "Fire Gun");
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals("Fire Gun", name(higan));

        // No texture for higan: the question mark, kept after a texture turns up until a reload.
        ResourceLocation unknown = Icons.iconOf(higan);
        ResourceLocation present = ResourceLocation.fromNamespaceAndPath("jaltelor", "lang/en_us.json");
        assertNotEquals(present, unknown);
        higan.setIcon(present);
        assertEquals(unknown, Icons.iconOf(higan));
        // Fires the reload-listener registration on the mod bus and calls each listener as a
        // resource reload would.
        ModLoader.postModBusEvent(new RegisterClientReloadListenersEvent()).getListeners()
                .forEach(l -> l.onResourceManagerReload(mc.getResourceManager()));
        assertEquals(present, Icons.iconOf(higan));
    }

    /**
     * The name is the first line MoveText builds for the move.
     */
    private static String name(AbilityCore<?> core) {
        return MoveText.lines(core).get(0).getString();
    }
}
