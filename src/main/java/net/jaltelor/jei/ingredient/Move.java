/*
 * A JEI ingredient that wraps a move's id and core and identifies moves by id alone.
 */
package net.jaltelor.jei.ingredient;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/**
 * The JEI ingredient for a move: an ability id plus its AbilityCore.
 * Equality and hashing use the id only.
 */
public final class Move {

	/**
	 * Shared type token; its uid is the key under which this ingredient type is registered.
	 */
	public static final IIngredientType<Move> TYPE = new IIngredientType<>() {
		@Override
		public Class<? extends Move> getIngredientClass() {
			return Move.class;
		}

		@Override
		public String getUid() {
			return "jaltelor:move";
		}
	};

	private final ResourceLocation id;
	private final AbilityCore<?> core;

	public Move(ResourceLocation id, AbilityCore<?> core) {
		this.id = id;
		this.core = core;
	}

	public ResourceLocation id() {
		return id;
	}

	public AbilityCore<?> core() {
		return core;
	}

	@Override
	public boolean equals(Object o) {
		// The core is ignored, so two moves with the same id but different cores are equal; id
		// must not be null, since equals and hashCode dereference it.
		return o instanceof Move m && m.id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "Move[" + id + "]";
	}
}
