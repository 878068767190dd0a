/*
 * Checks the warm-up that HakiWarmup runs through the NeoForge event bus. Opening the
 * JedfConfigScreen arms it, and each RenderFrameEvent.Post builds the fruit's moves until its 4 ms
 * slice runs out. Once every move is built it fills ModResources' static READ map ahead of time,
 * which HakiWarmup.await() waits for. A client level blocks the start, and a level seen mid-run
 * stops it for good.
 */
package net.jaltelor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.Hosts;
import net.jaltelor.client.JedfConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;

class HakiWarmupTest {

    /**
     * The mod folder handed to Hosts.startMod.
     */
    @TempDir
    Path dir;

    /** The moves made, in order. */
    private final List<String> made = new ArrayList<>();

    @Test
    void withNoLevelItMakesASliceOfMovesEachFrameThenReadsAhead() {
        Hosts.reset();
        mera(slow("a"), slow("b"));
        // Read by reflection and kept, so the same map can be checked after the warm-up has run.
        Map<?, ?> read = (Map<?, ?>) Hosts.getStatic(ModResources.class, "READ");

        screenOpened();
        assertEquals(List.of(), made);
        // Each slow move sleeps 6 ms, longer than the slice, so a single frame builds exactly one
        // move.
        frame();
        assertEquals(List.of("a"), made);
        frame();
        assertEquals(List.of("a", "b"), made);
        // After this returns, READ holds the loot_table entry for the mod folder.
        HakiWarmup.await();
        assertTrue(read.containsKey("dir loot_table"));
        // When the work is done, further frames build nothing.
        frame();
        assertEquals(List.of("a", "b"), made);
    }

    @Test
    void aLoadedLevelKeepsItFromStartingAndStopsItForGood() {
        // reset returns the Minecraft instance whose level this test switches on and off.
        Minecraft mc = Hosts.reset();
        mera(slow("a"), slow("b"));

        mc.level = new ClientLevel();
        screenOpened();
        frame();
        assertEquals(List.of(), made);
        mc.level = null;
        screenOpened();
        frame();
        // With the level cleared, opening the screen arms the warm-up and the next frame builds
        // one move.
        assertEquals(List.of("a"), made);
        mc.level = new ClientLevel();
        // A frame with a level loaded stops the run; reopening the screen afterwards does not
        // restart it.
        frame();
        mc.level = null;
        screenOpened();
        frame();
        assertEquals(List.of("a"), made);
        // The read-ahead never happened, because the stop came before every move was built.
        assertFalse(((Map<?, ?>) Hosts.getStatic(ModResources.class, "READ")).containsKey("dir loot_table"));
    }

    /** A fruit with these moves, and the mod loaded and set up. */
    private void mera(AbilityCore<?> first, AbilityCore<?> second) {
        Hosts.fruit("mera_mera_no_mi", () -> first, () -> second);
        Hosts.startMod(dir);
    }

    /** A move whose making takes longer than the warm-up's 4 ms slice. */
    private AbilityCore<?> slow(String path) {
        // Registered so the warm-up can find the move; its factory logs the path before sleeping,
        // so the list shows build order.
        return Registry.register(WyRegistry.ABILITIES, Hosts.id(path),
                new AbilityCore<>(path, AbilityCategory.DEVIL_FRUITS, AbilityType.ACTION, core -> {
                    made.add(path);
                    try {
                        Thread.sleep(6);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that Thread.sleep clears when it throws.
                        Thread.currentThread().interrupt();
                    }
                    return new Ability(core);
                }));
    }

    private static void screenOpened() {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(new JedfConfigScreen(null)));
    }

    private static void frame() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
    }
}
