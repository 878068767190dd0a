/*
 * Tests the config screen obtained through the factory the mod registers. Pressing the first
 * toggle changes LIST_MOVES in memory only. Pressing the last widget closes the screen: that saves
 * the file, reapplies JEI's move listing and returns to the parent. A second removed() call must
 * not save again.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.library.IngredientVisibility;

import net.jaltelor.Hosts;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.ui.screens.AbilitiesListScreen;

class JedfConfigScreenTest {

    @TempDir
    Path dir;

    @Test
    void aToggleFlipsItsValueAndClosingSavesOnceReappliesTheListingAndReturnsToTheParent() throws IOException {
        Minecraft mc = Hosts.reset();
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION);
        Hosts.fruit("mera_mera_no_mi", () -> hiken);
        Hosts.startMod(dir);
        // The same temp folder holds both the mod's config and JEI's.
        IngredientVisibility list = Hosts.startJei(dir).runtime().visibility();
        Path file = dir.resolve("jaltelor-client.toml");
        // The file as first written, used to show that no save has happened yet.
        String saved = Files.readString(file);
        Screen parent = new AbilitiesListScreen(null, List.of());
        mc.setScreen(parent);
        ModContainer mod = ModList.get().getModContainerById("jaltelor").orElseThrow();
        mc.setScreen(mod.getExtensionPoint(IConfigScreenFactory.class).orElseThrow().createScreen(mod, parent));
        Screen screen = mc.screen;
        List<Object> widgets = screen.renderables();
        // With the default config, no move is visible in JEI's list.
        assertEquals(List.of(), list.visible(Move.TYPE));

        // The first toggle is "moves in the item list": the click sets the value, nothing else yet.
        ((CycleButton<?>) widgets.get(0)).onPress();
        assertTrue(JedfConfig.LIST_MOVES.get());
        assertEquals(saved, Files.readString(file));
        assertEquals(List.of(), list.visible(Move.TYPE));

        ((Button) widgets.get(widgets.size() - 1)).onPress();

        assertSame(parent, mc.screen);
        assertTrue(Files.readString(file).contains("showMovesInItemList = true"));
        assertEquals(List.of(new Move(Hosts.id("hiken"), hiken)), list.visible(Move.TYPE));
        // A second removed() does not write again.
        Files.writeString(file, saved);
        screen.removed();
        assertEquals(saved, Files.readString(file));
    }
}
