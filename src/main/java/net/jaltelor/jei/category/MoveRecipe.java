/*
 * One move page's recipe: the move and every fruit that has it, in the catalog's fruit order.
 */
package net.jaltelor.jei.category;

import java.util.List;

import net.jaltelor.data.FruitEntry;
import net.jaltelor.jei.ingredient.Move;

/** A move and the fruits that have it. */
public record MoveRecipe(Move move, List<FruitEntry> fruits) {
}
