/*
 * Tests the key handler on Mine Mine no Mi's ability list. With JEI's show-recipe key (R) or
 * show-uses key (U) pressed over a hovered ability, the event is cancelled and JEI's recipes
 * screen opens on that move, as an output or an input respectively. It also checks two cases that
 * are left uncancelled: a JEI key rebound onto key 1, and a press on any other screen. press
 * reports the result through the event's cancel flag.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipesScreen;

import net.jaltelor.Hosts;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.ui.screens.AbilitiesListScreen;

class AbilityMenuKeysTest {

    @TempDir
    Path dir;

    @Test
    void jeiKeysOverAHoveredAbilityOpenItsRecipesAndMmnmKeysOrOtherScreensAreLeftAlone() {
        Minecraft mc = Hosts.reset();
        AbilityCore<?> hiken = Hosts.move("hiken", AbilityType.ACTION);
        AbilityCore<?> imbuing = Hosts.move("busoshoku_haki_imbuing", AbilityType.ACTION);
        Hosts.fruit("mera_mera_no_mi", () -> hiken);
        Hosts.startMod(dir);
        JeiHost jei = Hosts.startJei(dir);
        // JEI keeps a single recipes screen; assertSame later checks it became the client's
        // current screen.
        RecipesScreen recipes = jei.runtime().getRecipesGui();
        // The list holds a fruit move and a move with no fruit, to cover both roles.
        AbilitiesListScreen menu = new AbilitiesListScreen(null, List.of(hiken, imbuing));

        // Show recipe (R) over a fruit move: the move as an output.
        assertTrue(press(open(mc, menu, hiken), GLFW.GLFW_KEY_R));
        assertSame(recipes, mc.screen);
        assertEquals(RecipeIngredientRole.OUTPUT, recipes.role());
        assertEquals(new Move(Hosts.id("hiken"), hiken), recipes.ingredient());
        // Show uses (U) over a haki move: the move as an input.
        assertTrue(press(open(mc, menu, imbuing), GLFW.GLFW_KEY_U));
        assertSame(recipes, mc.screen);
        assertEquals(RecipeIngredientRole.INPUT, recipes.role());
        assertEquals(new Move(Hosts.id("busoshoku_haki_imbuing"), imbuing), recipes.ingredient());

        // JEI's show recipe rebound onto MMnM's first combat bar key (1): left to MMnM.
        jei.keyMappings().getShowRecipe().setKeyCode(GLFW.GLFW_KEY_1);
        // The handler declines, and the press stays with the menu, which remains the current
        // screen.
        assertFalse(press(open(mc, menu, hiken), GLFW.GLFW_KEY_1));
        assertSame(menu, mc.screen);
        // Another screen is left alone.
        assertFalse(press(new JedfConfigScreen(null), GLFW.GLFW_KEY_U));
        assertSame(menu, mc.screen);
    }

    /**
     * Makes the menu the current screen and sets its hovered entry. It returns the same menu so
     * the call can sit inside press.
     */
    private static AbilitiesListScreen open(Minecraft mc, AbilitiesListScreen menu, AbilityCore<?> hovered) {
        mc.setScreen(menu);
        menu.getAbilitiesList().setHoveredEntry(hovered);
        return menu;
    }

    /** Posts the key press; true when something took it (the event was cancelled). */
    private static boolean press(Screen screen, int key) {
        ScreenEvent.KeyPressed.Pre event = new ScreenEvent.KeyPressed.Pre(screen, key, 0, 0);
        NeoForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }
}
