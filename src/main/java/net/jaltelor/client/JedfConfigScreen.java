/*
 * A settings screen shows three on/off toggles, each bound to a boolean config value, with a Done
 * button below them. Flipping a toggle writes the new value straight away and only marks the
 * screen as changed. Saving the config and reapplying the move listing wait until the screen is
 * removed. Closing the screen returns to the screen it was opened from.
 */
package net.jaltelor.client;

import net.jaltelor.jei.JedfPlugin;
import net.jaltelor.util.Guard;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class JedfConfigScreen extends Screen {

    private final Screen parent;
    private boolean changed;

    public JedfConfigScreen(Screen parent) {
        super(Component.translatable("jedf.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centres the 310-pixel-wide toggles by starting 155 pixels left of the middle; for
        // example, a width of 400 gives x = 45, so the toggles span 45 to 355.
        int x = this.width / 2 - 155;
        int y = this.height / 6;

        // Each toggle call returns the next free y, so the order of these calls is the order on
        // screen, and the Done button lands below the last toggle.
        y = this.toggle(JedfConfig.LIST_MOVES, "moves_in_item_list", x, y);
        y = this.toggle(JedfConfig.SHOW_PASSIVES, "hidden_passives", x, y);
        y = this.toggle(JedfConfig.TALL_PAGES, "tall_pages", x, y);

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
            .bounds(this.width / 2 - 100, y, 200, 20)
            .build());
    }

    /**
     * The key names both the label "jedf.config.<key>" and its tooltip "jedf.config.<key>.tip".
     * The starting state is read through Guard, with the spec's default value passed as the
     * fallback.
     */
    private int toggle(ModConfigSpec.BooleanValue value, String key, int x, int y) {
        Tooltip tip = Tooltip.create(Component.translatable("jedf.config." + key + ".tip"));
        this.addRenderableWidget(CycleButton.onOffBuilder(Guard.get("reading the config",
                value::get, value.getDefault()))
            .withTooltip(on -> tip)
            .create(x, y, 310, 20, Component.translatable("jedf.config." + key), (button, on) -> {
                Guard.run("changing the config", () -> value.set(on));
                // Only sets the flag here; the save waits for removed(), so several clicks lead to
                // a single write.
                this.changed = true;
            }));
        // Each toggle is 20 pixels tall, and the extra 4 pixels leave a gap before the next
        // widget.
        return y + 24;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The title is drawn after super.render so it sits over the widgets, centred at y = 20 in
        // white.
        g.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void removed() {
        // Saves and reapplies the listing once, when the screen goes away, if anything changed.
        if (!this.changed) {
            return;
        }
        // The flag is cleared before saving, so a repeated removed() call returns early and does
        // not save or reapply a second time.
        this.changed = false;
        Guard.run("saving the config", JedfConfig.SPEC::save);

        // The listing is reapplied only after the save step, so it runs with the values just set.
        JedfPlugin.applyMoveListing();
    }
}
