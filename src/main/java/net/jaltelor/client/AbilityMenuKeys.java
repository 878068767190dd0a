/*
 * Intercepts key presses on MMnM's Abilities screen and, when the key is JEI's show recipe or show
 * uses binding, opens JEI's recipes pane focused on the hovered move. The key is checked against
 * JEI's bindings first and against MMnM's combat bar keys second. Only then is the hovered entry
 * read, so unrelated keys never reach the reflective lookup. The hovered ability becomes a Move
 * through the Catalog, which tries the regular moves before the haki list.
 */
package net.jaltelor.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IJeiKeyMappings;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.jaltelor.data.Catalog;
import net.jaltelor.jei.JedfPlugin;
import net.jaltelor.jei.ingredient.Move;
import net.jaltelor.util.Guard;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.init.ModKeybindings;
import xyz.pixelatedw.mineminenomi.ui.panel.AbilitiesListScrollPanel;
import xyz.pixelatedw.mineminenomi.ui.screens.AbilitiesListScreen;

/**
 * Makes JEI's show recipe and show uses keys work on MMnM's Abilities menu.
 * Pressing one while hovering an entry opens JEI's recipes pane for that move.
 *
 * <p>Keys that MMnM binds to its combat bars are left alone.
 */
public final class AbilityMenuKeys {

    /**
     * Reflective handle to AbilitiesListScreen's abilitiesList field, filled on the first hover
     * lookup and reused after that.
     */
    private static Field abilitiesListField;

    private AbilityMenuKeys() {
    }

    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        // Every other screen is ignored before any work is done.
        if (!(event.getScreen() instanceof AbilitiesListScreen screen)) return;
        Guard.run("JEI keys in MMnM's Abilities menu", () -> handle(event, screen));
    }

    private static void handle(ScreenEvent.KeyPressed.Pre event, AbilitiesListScreen screen) {
        IJeiRuntime runtime = JedfPlugin.runtime();
        if (runtime == null) return;

        // Builds the key object that JEI's mappings compare against, from both the key code and
        // the scan code.
        InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        IJeiKeyMappings keys = runtime.getKeyMappings();
        boolean recipe = keys.getShowRecipe().isActiveAndMatches(key);
        if (!recipe && !keys.getShowUses().isActiveAndMatches(key)) return;
        // Checked after the JEI match, so a key bound both to JEI and to an MMnM combat bar key is
        // left to MMnM.
        if (mmnmUses(event.getKeyCode())) return;

        Move move = hoveredMove(screen);
        if (move == null) return;

        // The recipe key focuses the move as an output, the uses key as an input.
        RecipeIngredientRole role = recipe ? RecipeIngredientRole.OUTPUT : RecipeIngredientRole.INPUT;
        IFocus<Move> focus = runtime.getJeiHelpers().getFocusFactory().createFocus(role, Move.TYPE, move);
        runtime.getRecipesGui().show(focus);
        // Cancelled only when JEI's recipes screen has become the current screen, so if JEI opened
        // nothing the key still reaches the Abilities screen.
        if (Minecraft.getInstance().screen instanceof IRecipesGui) {
            event.setCanceled(true);
        }
    }

    /** Whether MMnM binds this key to one of its combat bar keys. */
    private static boolean mmnmUses(int keyCode) {
        for (KeyMapping k : ModKeybindings.COMBAT_BAR_KEYS) {
            // Matches on the key code alone; the scan code is not compared.
            if (k.getKey().getValue() == keyCode) return true;
        }
        return ModKeybindings.NEXT_COMBAT_BAR.getKey().getValue() == keyCode
                || ModKeybindings.PREV_COMBAT_BAR.getKey().getValue() == keyCode;
    }

    /** MMnM keeps its ability list private, so the hovered entry is read by reflection. */
    private static Move hoveredMove(AbilitiesListScreen screen) {
        AbilityCore<?> core = Guard.call("reading MMnM's hovered ability", () -> {
            if (abilitiesListField == null) {
                Field f = AbilitiesListScreen.class.getDeclaredField("abilitiesList");
                f.setAccessible(true);
                abilitiesListField = f;
            }
            Object value = abilitiesListField.get(screen);
            // Null when the field holds something other than the scroll panel.
            return value instanceof AbilitiesListScrollPanel panel ? panel.getHoveredEntry() : null;
        }, null);
        ResourceLocation id = core == null ? null : core.getRegistryKey();
        if (id == null) return null;

        Move move = Catalog.get().move(id);
        if (move != null) return move;

        // Haki moves are listed apart from the other moves: match them by identifier.
        for (Move haki : Catalog.get().haki()) {
            if (haki.id().equals(id)) return haki;
        }
        return null;
    }
}
