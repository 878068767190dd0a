/*
 * Defines the mod's three client settings and the spec that holds them; ClientSetup registers SPEC
 * as the client config and reacts to its changes. Each value is defined on the builder before
 * build(), so SPEC covers all three.
 */
package net.jaltelor.client;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client settings. */
public final class JedfConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue LIST_MOVES;
    public static final ModConfigSpec.BooleanValue SHOW_PASSIVES;
    public static final ModConfigSpec.BooleanValue TALL_PAGES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Off by default; ClientSetup pushes a change to JEI through JedfPlugin.applyMoveListing
        // when this config's event fires.
        LIST_MOVES = b
                .comment("Also put every Devil Fruit move in JEI's item list (the panel on the right), so you can search",
                        "moves by name there. Moves always show on fruit pages and in the Devil Fruit Moves tab either way,",
                        "and the haki abilities are always in the list. Changed from the Config screen, it takes effect right",
                        "away; edited here, when NeoForge reloads the file or on the next world join.")
                .define("showMovesInItemList", false);

        SHOW_PASSIVES = b
                .comment("Show the line on fruit pages that lists the passives MMnM keeps out of its menus (immunities and so on).")
                .define("showHiddenPassives", true);

        // On by default; off keeps every page at the small size.
        TALL_PAGES = b
                .comment("Let move, box and haki pages grow to fill JEI's window on bigger screens, so more of them shows",
                        "without scrolling. Off keeps every page at the small size.")
                .define("tallPages", true);

        SPEC = b.build();
    }

    private JedfConfig() {
    }
}
