/*
 * Checks the screen rows, the copied summary text and the CSV export that PlaylogReport builds
 * from saved records.
 */
package dev.normeto.playlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlaylogReportTest {
    private static final Instant T0 = Instant.parse("2026-01-01T10:00:00Z");

    @Test
    void rowsAndSummaryShowHighlightsTenthsGroupsAndHistory() {
        // Stone and Dirt tie at 9, yet Dirt comes first in both the highlight and the top list.
        // The damage count of 125 tenths shows as 12.5.
        Map<String, Long> deltas = Map.ofEntries(Map.entry("jumps", 3L), Map.entry("damage dealt (tenths)", 125L),
                Map.entry(PlaylogReport.detailKey("block-mined", "minecraft:stone"), 9L),
                Map.entry(PlaylogReport.detailKey("block-mined", "minecraft:dirt"), 9L),
                Map.entry(PlaylogReport.detailKey("block-mined", "minecraft:sand"), 3L),
                Map.entry(PlaylogReport.detailKey("block-mined", "minecraft:gravel"), 2L),
                Map.entry(PlaylogReport.detailKey("block-mined", "minecraft:clay"), 1L),
                Map.entry(PlaylogReport.detailKey("block-mined", "minecraft:snow"), 1L),
                Map.entry(PlaylogReport.detailKey("item-picked", "minecraft:cobblestone"), 12L),
                Map.entry(PlaylogReport.detailKey("mob-killed", "minecraft:zombie"), 2L),
                Map.entry(PlaylogReport.detailKey("advancement", "Stone Age"), 1L));
        // 3725 seconds is 1 h, 2 min and 5 s, hence the 1h 02m 05s heading.
        PlaylogRecord record = new PlaylogRecord(T0, T0.plusSeconds(3725), "Home",
                new PlaySession(Duration.ofSeconds(3725), deltas, true));
        // With live false, the heading says Last session and the time row says Ended. The screen's
        // top list stops at five blocks and leaves out Snow.
        List<String> rows = PlaylogReport.rows(record, false, Collections.nCopies(12, record));
        assertEquals("Last session · 1h 02m 05s", rows.get(0));
        assertEquals("World/server: Home", rows.get(1));
        assertTrue(rows.get(3).startsWith("Ended: "));
        assertEquals(List.of("Timeline: 0 events in 0 blocks", "Highlight: Most mined · Dirt × 9",
                "Highlight: Most collected · Cobblestone × 12", "Highlight: Most defeated · Zombie × 2",
                "Damage dealt: 12.5", "Jumps: 3", "Advancements earned: Stone Age × 1",
                "Top blocks mined: Dirt × 9, Stone × 9, Sand × 3, Gravel × 2, Clay × 1",
                "Top items collected: Cobblestone × 12", "Mobs defeated: Zombie × 2",
                "Note: a server counter reset was detected.", "Recent history (12 saved sessions)"),
                rows.subList(4, 16));
        // Sixteen rows run up to the history heading, so ten more follow it, although twelve
        // records are passed.
        assertEquals(26, rows.size());

        // The copied summary starts with the title, has the duration on its third line and lists
        // all six mined blocks, Snow included.
        List<String> summary = PlaylogReport.summary(record).lines().toList();
        assertEquals(List.of("Normeto Playlog", "Duration: 1h 02m 05s"), List.of(summary.get(0), summary.get(2)));
        assertTrue(summary.contains("Top blocks mined: Dirt × 9, Stone × 9, Sand × 3, Gravel × 2, Clay × 1, Snow × 1"));

        // An empty live session gives the heading Current session, a time row starting Updated,
        // and a closing row saying no stat changed yet.
        PlaylogRecord empty = new PlaylogRecord(T0, T0, "Home", new PlaySession(Duration.ZERO, Map.of(), false));
        List<String> live = PlaylogReport.rows(empty, true, List.of());
        assertEquals("Current session · 0h 00m 00s", live.get(0));
        assertTrue(live.get(3).startsWith("Updated: "));
        assertEquals("No tracked stat changes yet.", live.get(live.size() - 1));
    }

    @Test
    void csvQuotesEveryFieldAndKeepsEmptySessions() {
        PlaylogJournal journal = new PlaylogJournal();
        journal.add(new PlaylogRecord(T0, T0.plusSeconds(5), "Empty", new PlaySession(Duration.ofSeconds(5), Map.of(), false)));
        // Although it is added second, its rows come first in the CSV.
        journal.add(new PlaylogRecord(T0, T0.plusSeconds(60), "Say \"hi\", world",
                new PlaySession(Duration.ofSeconds(60), Map.of("jumps", 2L), false),
                List.of(new PlaylogEvent(T0.plusSeconds(30), "minecraft:overworld", 1, 2, 3, "Mining", "Mined Stone", 4))));
        // Every field but the header is quoted, and inner quotes are doubled. The empty session
        // still gets one metric row with a blank metric and value 0, and metric rows leave the
        // event columns blank.
        String session = "\"2026-01-01T10:00:00Z\",\"2026-01-01T10:01:00Z\",\"Say \"\"hi\"\", world\",\"60\",";
        assertEquals("row_type,started_at,ended_at,environment,duration_seconds,event_at,dimension,x,y,z,metric,value\n"
                + "\"metric\"," + session + "\"\",\"\",\"\",\"\",\"\",\"jumps\",\"2\"\n"
                + "\"event\"," + session + "\"2026-01-01T10:00:30Z\",\"minecraft:overworld\",\"1\",\"2\",\"3\",\"Mining: Mined Stone\",\"4\"\n"
                + "\"metric\",\"2026-01-01T10:00:00Z\",\"2026-01-01T10:00:05Z\",\"Empty\",\"5\",\"\",\"\",\"\",\"\",\"\",\"\",\"0\"\n",
                PlaylogReport.csv(journal));
    }
}
