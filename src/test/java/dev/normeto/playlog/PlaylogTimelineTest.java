/*
 * Exercises the timeline logic directly on snapshots and records. eventsBetween turns the change
 * between two statistic snapshots into events stamped with the later snapshot's time and a given
 * position. blocks groups a record's events into cards, and preview and hoverLines render one card
 * as text.
 */
package dev.normeto.playlog;

import static java.util.stream.Collectors.toSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PlaylogTimelineTest {
    private static final Instant T0 = Instant.parse("2026-01-01T10:00:00Z");

    @Test
    void eventsComeFromDetailKeysAndKnownCustomStats() {
        // The expected results follow from these values: oak log rises from 5 to 8 for an amount
        // of 3, the zombie counts up from an absent 0 to 1, deaths stays level, and damage kept in
        // tenths turns 25 into 2.5. Jumps and the two odd detail keys also change, but they are
        // expected to yield no event.
        StatSnapshot before = new StatSnapshot(T0, Map.of("detail:block-mined:minecraft:oak_log", 5L, "deaths", 1L));
        StatSnapshot after = new StatSnapshot(T0.plusSeconds(1), Map.of(
                "detail:block-mined:minecraft:oak_log", 8L, "detail:mob-killed:minecraft:zombie", 1L,
                "damage dealt (tenths)", 25L, "deaths", 1L, "jumps", 4L,
                "detail:no-id", 2L, "detail:unknown-group:x", 2L));
        List<PlaylogEvent> events = PlaylogTimeline.eventsBetween(before, after, "minecraft:the_nether", 1, 2, 3);
        assertEquals(Set.of("Mining/Mined Oak log/3", "Combat/Defeated Zombie/1", "Combat/Dealt 2.5 damage/1"),
                events.stream().map(event -> event.category() + "/" + event.description() + "/" + event.amount())
                        .collect(toSet()));
        assertTrue(events.stream().allMatch(event -> event.dimension().equals("minecraft:the_nether")
                && event.x() == 1 && event.y() == 2 && event.z() == 3 && event.occurredAt().equals(after.capturedAt())));
    }

    @Test
    void blocksSplitOnTwelveEventsGapDistanceAndDimension() {
        List<PlaylogEvent> events = new ArrayList<>();
        // Twelve events fill the first card, so the Combat event at second 12 has to open the
        // second card.
        for (int second = 0; second < 12; second++) events.add(event(second, "overworld", 0, "Mining"));
        events.add(event(12, "overworld", 0, "Combat"));
        // A 45-second, 64-block step still joins the Combat card. The 46-second gap, the 65-block
        // step and the change to the_nether each open a new card, which gives sizes 12, 2, 1, 1,
        // 1.
        events.add(event(57, "overworld", 64, "Loot"));
        events.add(event(103, "overworld", 64, "Mining"));
        events.add(event(104, "overworld", 129, "Mining"));
        events.add(event(105, "the_nether", 129, "Mining"));
        // The events are handed over newest first, yet the first card is expected to start at T0.
        List<PlaylogEventBlock> blocks = PlaylogTimeline.blocks(new PlaylogRecord(T0, T0.plusSeconds(200), "Home",
                new PlaySession(Duration.ofSeconds(200), Map.of(), false), events.reversed()));
        assertEquals(List.of(12, 2, 1, 1, 1), blocks.stream().map(block -> block.events().size()).toList());
        assertEquals(T0, blocks.get(0).startedAt());
        assertEquals("Loot", blocks.get(1).category());
        // 32 is the mean of the card's x values, 0 and 64.
        assertEquals(32, blocks.get(1).x());
        assertEquals("the_nether", blocks.get(4).dimension());

        PlaylogEventBlock full = blocks.get(0);
        // The first event shows with its amount of 2, and the other 11 are only counted.
        assertEquals("Mined Stone × 2  +11 more", PlaylogTimeline.preview(full));
        List<String> lines = PlaylogTimeline.hoverLines(full);
        assertEquals("Mining · 12 events", lines.get(0));
        assertEquals("Overworld · 0, 64, 0", lines.get(2));
        // The twelve lines are a header, two further lines, eight of the events, and a closing
        // line for the 4 left over.
        assertEquals(12, lines.size());
        assertEquals("…and 4 more", lines.get(11));
    }

    private static PlaylogEvent event(int second, String dimension, int x, String category) {
        return new PlaylogEvent(T0.plusSeconds(second), dimension, x, 64, 0, category, "Mined Stone", 2);
    }
}
