/* Stand-in for NeoForge's IConfigScreenFactory (stubs/neoforge): only what net.jaltelor calls. */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Extension point a mod registers to open its config screen from the mod list. */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
