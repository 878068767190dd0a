/* Stand-in for Minecraft's RecipeManager (stubs/minecraft): only what net.jaltelor calls, plus add() for hosts. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The recipes a level knows, in the order added. */
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {}

    /** Host side: adds a recipe. */
    public void add(RecipeHolder<?> recipe) {
        recipes.add(recipe);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableList(recipes);
    }
}
