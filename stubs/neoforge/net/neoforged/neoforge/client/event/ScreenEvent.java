/* Stand-in for NeoForge's ScreenEvent (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.neoforge.client.event;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Posted on NeoForge.EVENT_BUS about a screen. Every class is concrete, since the bus refuses
 * listeners on abstract event types. Arguments nothing reads (graphics, mouse position, partial
 * tick, key modifiers) are accepted as the host passes them and not kept.
 */
public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = Objects.requireNonNull(screen, "screen");
    }

    public Screen getScreen() {
        return screen;
    }

    /** About a screen's init. */
    public static class Init extends ScreenEvent {
        public Init(Screen screen) {
            super(screen);
        }

        /** The screen has finished its init. */
        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    /** About a screen being rendered. */
    public static class Render extends ScreenEvent {
        public Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
        }

        /** Before the screen renders. */
        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }

        /** After the screen has rendered. */
        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    /** About a key pressed while the screen is open. */
    public static class KeyPressed extends ScreenEvent {
        private final int keyCode;
        private final int scanCode;

        public KeyPressed(Screen screen, int keyCode, int scanCode, int modifiers) {
            super(screen);
            this.keyCode = keyCode;
            this.scanCode = scanCode;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public int getScanCode() {
            return scanCode;
        }

        /**
         * Before the screen sees the key; cancelling it (setCanceled(true)) means the host must
         * not pass the key on to the screen.
         */
        public static class Pre extends KeyPressed implements ICancellableEvent {
            public Pre(Screen screen, int keyCode, int scanCode, int modifiers) {
                super(screen, keyCode, scanCode, modifiers);
            }
        }
    }
}
