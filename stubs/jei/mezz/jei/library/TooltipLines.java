/* Stand-in for JEI's tooltip builder (stubs/jei, host side): keeps the lines it is given. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import mezz.jei.api.gui.builder.ITooltipBuilder;

import net.minecraft.network.chat.FormattedText;

public final class TooltipLines implements ITooltipBuilder {

    private final List<FormattedText> lines = new ArrayList<>();

    @Override
    public void add(FormattedText line) {
        lines.add(Objects.requireNonNull(line, "line"));
    }

    @Override
    public void addAll(Collection<? extends FormattedText> more) {
        for (FormattedText line : more) {
            add(line);
        }
    }

    public List<FormattedText> lines() {
        return List.copyOf(lines);
    }

    /** The lines as plain strings. */
    public List<String> strings() {
        return strings(lines);
    }

    static List<String> strings(List<? extends FormattedText> lines) {
        List<String> out = new ArrayList<>(lines.size());
        for (FormattedText line : lines) {
            out.add(line.getString());
        }
        return out;
    }
}
