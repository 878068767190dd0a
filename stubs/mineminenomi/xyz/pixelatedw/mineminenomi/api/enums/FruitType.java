/* Stand-in for Mine Mine no Mi's FruitType (stubs/mineminenomi): only what net.jaltelor calls. */
package xyz.pixelatedw.mineminenomi.api.enums;

import net.minecraft.ChatFormatting;

/** The kind of a devil fruit, with its display name and colour. */
public enum FruitType {
    PARAMECIA("Paramecia", ChatFormatting.RED),
    LOGIA("Logia", ChatFormatting.GREEN),
    ZOAN("Zoan", ChatFormatting.YELLOW),
    ANCIENT_ZOAN("Ancient Zoan", ChatFormatting.GOLD),
    MYTHICAL_ZOAN("Mythical Zoan", ChatFormatting.AQUA);

    private final String name;
    private final ChatFormatting color;

    FruitType(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public ChatFormatting getColor() {
        return color;
    }
}
