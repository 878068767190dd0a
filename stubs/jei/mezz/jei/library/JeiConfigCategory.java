/* Stand-in for a JEI config category (stubs/jei, host side). */
package mezz.jei.library;

import java.util.List;

import mezz.jei.api.runtime.config.IJeiConfigCategory;

public final class JeiConfigCategory implements IJeiConfigCategory {

    private final List<JeiConfigValue<?>> values;

    /**
     * The name is dropped, unlike JEI, whose categories report their name.
     */
    public JeiConfigCategory(String name, List<JeiConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public List<JeiConfigValue<?>> getConfigValues() {
        return values;
    }
}
