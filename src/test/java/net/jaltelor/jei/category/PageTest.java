package net.jaltelor.jei.category;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipesScreen;

import net.jaltelor.Hosts;
import net.jaltelor.client.JedfConfig;
import net.jaltelor.jei.JedfPlugin;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

class PageTest {

    @TempDir
    Path dir;

    @Test
    void tallPagesFollowJeisWindowUntilJeiBuildsOneOfAnotherHeight() {
        Minecraft mc = Hosts.reset();
        Hosts.startMod(dir);
        JeiHost jei = Hosts.startJei(dir);
        // Kept for the whole test: the same category object answers getHeight afresh from the
        // current settings each time.
        IRecipeCategory<?> moves = jei.category(MoveCategory.TYPE);

        // A 300 px screen: JEI's window is 300 - 58 = 242 px, less 48 px of chrome.
        assertEquals(194, moves.getHeight());
        assertEquals(134, jei.category(FruitCategory.TYPE).getHeight());
        jei.config().centerSearch().set(true);
        // A centred search bar takes 76 px instead of 58, giving 176.
        assertEquals(300 - 76 - 48, moves.getHeight());
        jei.config().recipeGuiHeight().set(200);
        // A configured height below the screen's limit takes its place: 200 - 48 = 152.
        assertEquals(200 - 48, moves.getHeight());
        jei.config().recipeGuiHeight().set(500);
        mc = new Minecraft(400, 600);
        assertEquals(302, moves.getHeight());
        JedfConfig.TALL_PAGES.set(false);
        // Turning tall pages off gives the standard height.
        assertEquals(134, moves.getHeight());
        JedfConfig.TALL_PAGES.set(true);

        // JEI builds the window it was expected to build: nothing changes.
        RecipesScreen screen = jei.runtime().getRecipesGui();
        mc.setScreen(screen);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        // The screen's Init.Post event is where the page meets the height JEI built; here it
        // matches the prediction.
        assertEquals(302, moves.getHeight());
        // It builds one of another height: pages stay at most the standard height, whatever the screen.
        jei.setGuiYSizeOverride(400);
        mc.setScreen(screen);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        // A 400 px override differs from the prediction, so pages drop to the standard height.
        assertEquals(134, moves.getHeight());
        new Minecraft(400, 800);
        assertEquals(134, moves.getHeight());
        // A new JEI runtime predicts afresh.
        jei.start(JedfPlugin.class);
        assertEquals(302, jei.category(MoveCategory.TYPE).getHeight());
    }

    @Test
    void theFirstTaggedSlotGivesTheHeightAndAMalformedTagTheFallback() {
        // fruit is skipped as untagged, and the first tag, 200, wins over the second.
        assertEquals(200, Page.heightOf(slots("fruit", Page.tag(200), Page.tag(300)), 99));
        // jedf_hx has the tag prefix but no number, and it still decides: 99, though a valid tag
        // follows.
        assertEquals(99, Page.heightOf(slots("jedf_hx", Page.tag(200)), 99));
        // No tagged slot at all: the fallback.
        assertEquals(99, Page.heightOf(slots("fruit"), 99));
    }

    @Test
    void textTooWideIsCutWithDotsAndColoursAreDarkenedForLightGrey() {
        Minecraft mc = Hosts.reset();
        GuiGraphics g = new GuiGraphics(mc.font);
        // 6 px a letter, 4 a space: 40 px leave 22 for text before the dots.
        Page.drawClipped(g, mc.font, Component.literal("Hello world"), 0, 0, 40, 0);
        Page.drawClipped(g, mc.font, Component.literal("Hi"), 0, 0, 40, 0);
        // At width 0 nothing is drawn, which is why only two strings are recorded.
        Page.drawClipped(g, mc.font, Component.literal("Hi"), 0, 0, 0, 0);
        assertEquals(List.of("Hel...", "Hi"), g.texts());

        // Gold is darkened to stay readable on light grey.
        assertEquals(0x724C00, Page.onLightGrey(ChatFormatting.GOLD).getColor().getValue());
        // A format that is not a colour, and null, both fall back to 0x1F1F1F.
        assertEquals(0x1F1F1F, Page.onLightGrey(ChatFormatting.BOLD).getColor().getValue());
        assertEquals(0x1F1F1F, Page.onLightGrey(null).getColor().getValue());
    }

    /**
     * Each stub view answers only with its slot name, which is all Page.heightOf reads.
     */
    private static List<IRecipeSlotView> slots(String... names) {
        return List.of(names).stream().<IRecipeSlotView>map(n -> () -> Optional.of(n)).toList();
    }
}
