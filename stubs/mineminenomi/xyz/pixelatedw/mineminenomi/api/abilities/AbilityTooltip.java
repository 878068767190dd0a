/* Stand-in for Mine Mine no Mi's AbilityTooltip (stubs/mineminenomi): only what net.jaltelor calls, plus the host side. */
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * A paged tooltip. Lines are added with a priority and shown highest priority first (equal
 * priorities keep the order they were added in).
 *
 * <p>Page rule: lines with priority {@code >= HEADER_PRIORITY} (9998: the name at 9999, the
 * description at 9998) form the header, repeated at the top of every page. The remaining lines,
 * in priority order, are split into pages of {@link #BODY_LINES_PER_PAGE} lines. There is always at
 * least one page.
 */
public class AbilityTooltip {
    public static final int HEADER_PRIORITY = 9998;
    public static final int BODY_LINES_PER_PAGE = 8;

    private record Line(int priority, Component text) {
    }

    private final Player player;
    private final List<Line> lines = new ArrayList<>();
    private int page;

    public AbilityTooltip(Player player, IAbility ability) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void add(int priority, Component line) {
        lines.add(new Line(priority, line));
    }

    /** How many lines were added so far, on all pages. */
    public int count() {
        return lines.size();
    }

    /** The header followed by the current page's share of the other lines. */
    public List<Component> generateTooltips() {
        List<Line> sorted = new ArrayList<>(lines);
        sorted.sort(Comparator.comparingInt(Line::priority).reversed()); // stable
        List<Component> out = new ArrayList<>();
        List<Component> body = new ArrayList<>();
        for (Line l : sorted) {
            (l.priority() >= HEADER_PRIORITY ? out : body).add(l.text());
        }
        int from = Math.min(page * BODY_LINES_PER_PAGE, body.size());
        int to = Math.min(from + BODY_LINES_PER_PAGE, body.size());
        out.addAll(body.subList(from, to));
        return Collections.unmodifiableList(out);
    }

    public int getMaxPages() {
        int body = 0;
        for (Line l : lines) {
            if (l.priority() < HEADER_PRIORITY) {
                body++;
            }
        }
        return Math.max(1, (body + BODY_LINES_PER_PAGE - 1) / BODY_LINES_PER_PAGE);
    }

    public boolean hasPages() {
        return getMaxPages() > 1;
    }

    /** Moves to the next page, back to the first after the last. */
    public void cyclePage() {
        page = (page + 1) % getMaxPages();
    }
}
