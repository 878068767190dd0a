/* Stand-in for Mine Mine no Mi's ModKeybindings (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.client.KeyMapping;

/**
 * The combat bar keys. Defaults: slots 1-8 on the number keys 1-8 (GLFW 49-56), next bar on X (88),
 * previous bar on Z (90). Not final, so a test can rebind by assigning a new KeyMapping.
 */
public final class ModKeybindings {
    public static final String CATEGORY = "key.categories.mineminenomi";

    public static KeyMapping[] COMBAT_BAR_KEYS = new KeyMapping[8];
    public static KeyMapping NEXT_COMBAT_BAR = new KeyMapping("key.mineminenomi.next_combat_bar", 88, CATEGORY);
    public static KeyMapping PREV_COMBAT_BAR = new KeyMapping("key.mineminenomi.prev_combat_bar", 90, CATEGORY);

    static {
        for (int i = 0; i < COMBAT_BAR_KEYS.length; i++) {
            COMBAT_BAR_KEYS[i] = new KeyMapping("key.mineminenomi.combat_bar_slot_" + (i + 1), 49 + i, CATEGORY);
        }
    }

    private ModKeybindings() {
    }
}
