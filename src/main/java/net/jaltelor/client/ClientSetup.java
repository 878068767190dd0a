/*
 * Registers everything the mod needs on the client from init: the client config and its screen,
 * config change handling, cache clearing on world join, world leave and resource reload, JEI page
 * render hooks and the Abilities menu key handler. Listeners that depend on game data are added
 * later, from the client setup event's enqueued work, after FruitAbilities has taken its snapshot.
 */
package net.jaltelor.client;

import net.jaltelor.data.FruitAbilities;
import net.jaltelor.data.HakiWarmup;
import net.jaltelor.jei.JedfPlugin;
import net.jaltelor.jei.category.Page;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client only wiring: the config screen, JEI helpers and render hooks. */
public final class ClientSetup {

    private ClientSetup() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // Registered as a client side config, so its values live with each client.
        container.registerConfig(ModConfig.Type.CLIENT, JedfConfig.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new JedfConfigScreen(parent));

        // Applies the move listing setting to JEI when this mod's config changes.
        modBus.addListener((ModConfigEvent e) -> {
            Minecraft mc = Minecraft.getInstance();
            // Other mods' configs fire this event too, so the spec is compared by identity; the
            // null check covers events that arrive before the Minecraft instance exists.
            if (e.getConfig().getSpec() == JedfConfig.SPEC && mc != null) {
                // Deferred to the client thread, because config events can arrive on another
                // thread.
                mc.execute(JedfPlugin::applyMoveListing);
            }
        });

        modBus.addListener(ClientSetup::onClientSetup);

        // Cached move text is dropped on joining and on leaving a world.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> MoveText.clearCache());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> MoveText.clearCache());

        NeoForge.EVENT_BUS.addListener(Page::onScreenInitDone);

        // Page hooks around screen rendering; the post hook runs ahead of other listeners.
        NeoForge.EVENT_BUS.addListener(Page::onRenderPre);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, Page::onRenderPost);

        // JEI's show recipe and show uses keys on MMnM's Abilities menu.
        NeoForge.EVENT_BUS.addListener(AbilityMenuKeys::onKeyPressed);

        // Resource packs can change which icons exist, so the icon cache is dropped on reload.
        modBus.addListener((RegisterClientReloadListenersEvent e) ->
                e.registerReloadListener((ResourceManagerReloadListener) manager -> Icons.clearCache()));
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Enqueued work runs on the main thread after parallel mod setup, and the snapshot is
            // taken before the warmup listeners below are added.
            FruitAbilities.snapshot();
            // Fires after every screen init, so startOnce is called again on each new screen.
            NeoForge.EVENT_BUS.addListener((ScreenEvent.Init.Post e) -> HakiWarmup.startOnce());
            // HakiWarmup.frame is called at the end of every rendered frame.
            NeoForge.EVENT_BUS.addListener((RenderFrameEvent.Post e) -> HakiWarmup.frame());
        });
    }
}
