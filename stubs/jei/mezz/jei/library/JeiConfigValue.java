/* Stand-in for a JEI config value (stubs/jei, host side): a named value with a default, settable. */
package mezz.jei.library;

import java.util.Objects;

import mezz.jei.api.runtime.config.IJeiConfigValue;

public final class JeiConfigValue<T> implements IJeiConfigValue<T> {

    private final String name;
    private T value;

    public JeiConfigValue(String name, T defaultValue) {
        this.name = Objects.requireNonNull(name, "name");
        this.value = Objects.requireNonNull(defaultValue, "defaultValue");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public T getValue() {
        return value;
    }

    public void set(T value) {
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public String toString() {
        return name + " = " + value;
    }
}
