/*
 * Checks what loading the mod sets up and what client setup adds on top: the client config
 * registered and written to the config folder, a config screen factory, the haki warm-up listener
 * on screen init, and a snapshot of each fruit's moves. The order is the point. The screen-init
 * event is posted once before postClientSetup and once after. The fruit's raw move array is
 * altered only after setup, to show the snapshot no longer reads it.
 */
package net.jaltelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.jaltelor.client.JedfConfig;
import net.jaltelor.client.JedfConfigScreen;
import net.jaltelor.data.FruitAbilities;
import net.jaltelor.data.HakiWarmup;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class JedfModTest {

    @TempDir
    Path config;

    @Test
    void loadingTheModRegistersItsConfigAndScreenAndClientSetupTakesTheSnapshot() {
        Minecraft mc = Hosts.reset();
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION);
        AbilityCore<?> other = Hosts.move("other", AbilityType.ACTION);
        AkumaNoMiItem mera = Hosts.fruit("mera_mera_no_mi", () -> hiken);
        ModLoader.setConfigDir(config);

        ModContainer mod = ModLoader.loadMod(JedfMod.class);

        // The spec is compared with == because it must be the very JedfConfig.SPEC object, not
        // merely an equal one.
        ModConfig registered = mod.getConfigs().get(0);
        assertEquals(ModConfig.Type.CLIENT, registered.getType());
        assertTrue(registered.getSpec() == JedfConfig.SPEC);
        assertTrue(Files.exists(config.resolve("jaltelor-client.toml")));
        // The factory builds the mod's config screen even with a null parent.
        assertInstanceOf(JedfConfigScreen.class, mod.getExtensionPoint(IConfigScreenFactory.class)
                .orElseThrow().createScreen(mod, null));
        // Before client setup no warm-up listener is there.
        mc.setScreen(new JedfConfigScreen(null));
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(mc.screen));
        assertFalse((Boolean) Hosts.getStatic(HakiWarmup.class, "started"));

        ModLoader.postClientSetup();

        // The snapshot keeps the moves as shipped, whatever is done to the fruit's array later.
        @SuppressWarnings("unchecked")
        Supplier<? extends AbilityCore<?>>[] raw = mera.getRawRegistryAbilities();
        // Slot 0 now points at other. effective() still gives hiken, so it answers from the copy
        // taken at client setup and not from the live array.
        raw[0] = () -> other;
        assertEquals(List.of(hiken), FruitAbilities.effective(mera));
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(mc.screen));
        assertTrue((Boolean) Hosts.getStatic(HakiWarmup.class, "started"));
    }
}
