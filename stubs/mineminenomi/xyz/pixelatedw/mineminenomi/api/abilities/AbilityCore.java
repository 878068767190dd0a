/* Stand-in for Mine Mine no Mi's AbilityCore (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceType;

/**
 * The description of one ability: what it is and how to make an instance. Identity-compared.
 *
 * <p>Host side: {@code new AbilityCore<>("Hiken", AbilityCategory.DEVIL_FRUITS, AbilityType.ACTION, Ability::new)},
 * the fluent setters below, then {@code Registry.register(WyRegistry.ABILITIES, id, core)}.
 */
public class AbilityCore<A extends IAbility> {
    private final String name;
    private final AbilityCategory category;
    private final AbilityType type;
    private final Function<AbilityCore<A>, A> factory;

    private boolean visible = true;
    private boolean visibleInTooltips = true;
    private Predicate<LivingEntity> unlockCheck;
    private List<SourceType> sourceTypes = new ArrayList<>();
    private SourceHakiNature hakiNature = SourceHakiNature.UNKNOWN;
    private SourceElement element = SourceElement.NONE;
    private final Set<AbilityDescriptionLine> description = new LinkedHashSet<>();
    private ResourceLocation icon;

    public AbilityCore(String name, AbilityCategory category, AbilityType type, Function<AbilityCore<A>, A> factory) {
        this.name = name;
        this.category = category;
        this.type = type;
        this.factory = factory;
    }

    /** The registered core with this id, or null. */
    public static AbilityCore<?> get(ResourceLocation id) {
        return id == null ? null : WyRegistry.ABILITIES.get(id);
    }

    /** The id this core is registered under in WyRegistry.ABILITIES; null while unregistered. */
    public ResourceLocation getRegistryKey() {
        return WyRegistry.ABILITIES.getKey(this);
    }

    /** {@code ability.<ns>.<path>} as a translatable; the raw name as a literal while unregistered. */
    public Component getLocalizedName() {
        ResourceLocation id = getRegistryKey();
        if (id == null) {
            return Component.literal(name);
        }
        return Component.translatable("ability." + id.getNamespace() + "." + id.getPath());
    }

    /** A fresh instance on every call. */
    public A createAbility() {
        return factory.apply(this);
    }

    public AbilityCategory getCategory() {
        return category;
    }

    public AbilityType getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isVisibleInTooltips() {
        return visibleInTooltips;
    }

    public boolean hasUnlockCheck() {
        return unlockCheck != null;
    }

    public SourceHakiNature getSourceHakiNature() {
        return hakiNature;
    }

    /** In the order set; never null. */
    public List<SourceType> getSourceTypes() {
        return Collections.unmodifiableList(sourceTypes);
    }

    public SourceElement getSourceElement() {
        return element;
    }

    /** In insertion order; empty when no line was added. */
    public Set<AbilityDescriptionLine> getDescription() {
        return Collections.unmodifiableSet(description);
    }

    /** The icon set with setIcon, else {@code <ns>:textures/abilities/<path>.png}; null while unregistered. */
    public ResourceLocation getIcon() {
        if (icon != null) {
            return icon;
        }
        ResourceLocation id = getRegistryKey();
        return id == null ? null
                : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/abilities/" + id.getPath() + ".png");
    }

    // ----- host side: fluent setters -----

    public AbilityCore<A> setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public AbilityCore<A> setVisibleInTooltips(boolean visibleInTooltips) {
        this.visibleInTooltips = visibleInTooltips;
        return this;
    }

    /** A null check removes it. */
    public AbilityCore<A> setUnlockCheck(Predicate<LivingEntity> check) {
        this.unlockCheck = check;
        return this;
    }

    public AbilityCore<A> setSourceTypes(SourceType... types) {
        this.sourceTypes = new ArrayList<>(List.of(types));
        return this;
    }

    public AbilityCore<A> setSourceHakiNature(SourceHakiNature nature) {
        this.hakiNature = nature;
        return this;
    }

    public AbilityCore<A> setSourceElement(SourceElement element) {
        this.element = element;
        return this;
    }

    public AbilityCore<A> addDescriptionLine(AbilityDescriptionLine... lines) {
        Collections.addAll(description, lines);
        return this;
    }

    /** Shorthand for a static (non-advanced) line. */
    public AbilityCore<A> addDescriptionLine(Component text) {
        description.add(AbilityDescriptionLine.of(text));
        return this;
    }

    public AbilityCore<A> setIcon(ResourceLocation icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public String toString() {
        ResourceLocation id = getRegistryKey();
        return "AbilityCore[" + (id == null ? name : id.toString()) + "]";
    }
}
