/* Stand-in for Mine Mine no Mi's AbilityComponentKey (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.abilities.components;

import net.minecraft.resources.ResourceLocation;

/** Names one kind of ability component; compared by identity. T is the component's type. */
public final class AbilityComponentKey<T> {
    private final ResourceLocation id;

    public AbilityComponentKey(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AbilityComponentKey[" + id + "]";
    }
}
