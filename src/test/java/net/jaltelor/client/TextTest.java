/*
 * Checks Text.wrap and Text.rows. Text.wrap breaks components into rows that fit a pixel width,
 * and Text.rows splits a component at newline characters. Styles must survive both kinds of split,
 * which the tests check by tracking red characters. The fixed font widths come from Hosts.reset.
 */
package net.jaltelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.jaltelor.Hosts;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

class TextTest {

    /**
     * The red colour is taken from a style, so equals checks compare against the same TextColor
     * that row styles carry.
     */
    private static final TextColor RED = Style.EMPTY.applyFormat(ChatFormatting.RED).getColor();

    /** The row's characters, with a '*' after each red one. */
    private static String shown(FormattedCharSequence row) {
        StringBuilder sb = new StringBuilder();
        row.accept((pos, style, cp) -> {
            // A '*' follows each red code point, so a style lost while wrapping shows up as
            // missing stars.
            sb.appendCodePoint(cp).append(RED.equals(style.getColor()) ? "*" : "");
            return true;
        });
        return sb.toString();
    }

    @Test
    void anIndentedLineWrapsWithAHangingIndentAndKeepsItsStyles() {
        Hosts.reset();
        // Font: 6 px a character, 4 px a space; 60 px fit "  aaaa bbbb".
        List<Component> lines = Arrays.asList(
                Component.literal("  aaaa ").append(Component.literal("bbbb cccc dddd").withStyle(ChatFormatting.RED)),
                null,
                Component.literal(" "),
                Component.literal("aaaa bbbb cccc dddd"),
                Component.literal("  §aaa bbbb cccc"));

        List<String> rows = Text.wrap(lines, 60).stream().map(TextTest::shown).toList();

        // A line starting with two spaces wraps with three, one more than its indent, and its red
        // text stays red. The null entry and the space-only line together give one empty row. The
        // line with the § keeps that text as written, and its wrapped row "cccc" has no indent.
        assertEquals(List.of("  aaaa b*b*b*b*", "   c*c*c*c*", "   d*d*d*d*", "",
                "aaaa bbbb", "cccc dddd", "  §aaa bbbb", "cccc"), rows);
    }

    @Test
    void rowsSplitAtLineBreaksKeepingStyles() {
        Hosts.reset();
        Component line = Component.literal("one\n").append(Component.literal("two").withStyle(ChatFormatting.RED));

        List<Component> rows = Text.rows(line);

        assertEquals(List.of("one", "two"), rows.stream().map(Component::getString).toList());
        // Every piece of the second row must still be red after the split at the newline.
        rows.get(1).visit((style, piece) -> {
            assertEquals(RED, style.getColor(), piece);
            return Optional.empty();
        }, Style.EMPTY);
    }
}
