/* Stand-in for Minecraft's CycleButton (stubs/minecraft): only what net.jaltelor calls, plus onPress()/getValue() for hosts. */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

/**
 * A button that steps through a list of values on each click. Its message is "label: value"
 * (lang key options.generic_value, fallback "%s: %s"); on/off values read options.on/options.off
 * (fallbacks "ON"/"OFF").
 */
public class CycleButton<T> extends AbstractButton {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OptionInstance.TooltipSupplier<T> tooltips;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component label, List<T> values, int index,
            Function<T, Component> valueText, OptionInstance.TooltipSupplier<T> tooltips, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.values = values;
        this.index = index;
        this.valueText = valueText;
        this.tooltips = tooltips;
        this.onValueChange = onValueChange;
        refresh();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(Boolean.TRUE, Boolean.FALSE), initial,
                on -> on ? Component.translatableWithFallback("options.on", "ON")
                         : Component.translatableWithFallback("options.off", "OFF"));
    }

    public T getValue() {
        return values.get(index);
    }

    /** Steps to the next value (wrapping) and reports it. */
    @Override public void onPress() {
        index = (index + 1) % values.size();
        refresh();
        if (onValueChange != null) onValueChange.onValueChange(this, getValue());
    }

    private void refresh() {
        T value = getValue();
        setMessage(Component.translatableWithFallback("options.generic_value", "%s: %s", label, valueText.apply(value)));
        setTooltip(tooltips == null ? null : tooltips.apply(value));
    }

    /** Called after each change with the new value. */
    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    /** Builds a CycleButton. */
    public static class Builder<T> {
        private final List<T> values;
        private final T initial;
        private final Function<T, Component> valueText;
        private OptionInstance.TooltipSupplier<T> tooltips;

        private Builder(List<T> values, T initial, Function<T, Component> valueText) {
            this.values = values;
            this.initial = initial;
            this.valueText = valueText;
        }

        public Builder<T> withTooltip(OptionInstance.TooltipSupplier<T> tooltips) {
            this.tooltips = tooltips;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            int index = Math.max(0, values.indexOf(initial));
            return new CycleButton<>(x, y, width, height, label, values, index, valueText, tooltips, onValueChange);
        }
    }
}
