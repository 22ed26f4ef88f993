/*
 * Checks the journal's cap and order, its round trip through JSON text, and how fromMap treats
 * damaged, repeated or oddly typed stored data.
 */
package dev.normeto.playlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.normeto.core.json.Json;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlaylogJournalTest {
    private static final Instant T0 = Instant.parse("2026-01-01T10:00:00Z");

    @Test
    void theJournalKeepsTheNewestFiftyAndReadsBackWhatItWrites() {
        PlaylogJournal journal = new PlaylogJournal();
        // Fifty-two records go in and fifty stay, with World 51 first and World 2 last, so records
        // 0 and 1 are the ones dropped.
        for (int index = 0; index < 52; index++) {
            journal.add(new PlaylogRecord(T0, T0.plusSeconds(index), "World " + index,
                    new PlaySession(Duration.ofSeconds(index), Map.of("jumps", (long) index), index % 2 == 0),
                    List.of(new PlaylogEvent(T0, "minecraft:overworld", index, -index, 0, "Mining", "Mined Stone", 1))));
        }
        assertEquals(50, journal.sessions().size());
        assertEquals("World 51", journal.sessions().get(0).environment());
        assertEquals("World 2", journal.sessions().get(49).environment());
        // For the round trip to give equal records, Json must read whole numbers back as Long.
        assertEquals(journal.sessions(), PlaylogJournal.fromMap(Json.read(Json.write(journal.toMap()))).sessions());

        List<Object> stored = new ArrayList<>(journal.sessions().stream().map(PlaylogRecord::toMap).toList());
        // Repeating the first three stored records makes 53 entries, yet only 50 sessions are read
        // back.
        stored.addAll(stored.subList(0, 3));
        assertEquals(50, PlaylogJournal.fromMap(Map.of("sessions", stored)).sessions().size());
    }

    @Test
    void damagedRecordsAndEventsAreSkipped() {
        Map<String, Object> good = record();
        // Of these three events only the first survives. Its missing fields take defaults such as
        // dimension unknown and category Activity, and its amount of 0 comes back as 1.
        good.put("events", List.of(
                Map.of("occurredAt", "2026-01-01T10:00:05Z", "description", "Mined Stone", "amount", 0L),
                Map.of("occurredAt", "not a time"), "not a map"));
        Map<String, Object> reversed = record();
        reversed.put("startedAt", "2026-01-01T11:00:00Z");
        // Only good survives: the non-map entry, the unparsable start and reversed, whose start
        // lies after its end, are all skipped.
        PlaylogJournal journal = PlaylogJournal.fromMap(Map.of("sessions",
                List.of("not a map", Map.of("startedAt", "garbage"), reversed, good)));
        assertEquals(1, journal.sessions().size());
        assertEquals(List.of(new PlaylogEvent(Instant.parse("2026-01-01T10:00:05Z"), "unknown", 0, 0, 0, "Activity",
                "Mined Stone", 1)), journal.sessions().get(0).events());
        assertEquals(0, PlaylogJournal.fromMap(Map.of("sessions", "not a list")).sessions().size());
    }

    @Test
    void aStoredDurationWinsClampedAtZeroElseTheTimestampsCount() {
        Map<String, Object> value = record();
        // Trace: 2.9 is cut to 2 and the text value is dropped; with no stored duration, the 90 s
        // between start and end is used.
        value.put("deltas", Map.of("jumps", 2.9, "name", "text"));
        assertEquals(Map.of("jumps", 2L), PlaylogRecord.fromMap(value).session().deltas());
        assertEquals(Duration.ofSeconds(90), PlaylogRecord.fromMap(value).session().duration());
        value.put("durationSeconds", 60L);
        assertEquals(Duration.ofSeconds(60), PlaylogRecord.fromMap(value).session().duration());
        value.put("durationSeconds", -5L);
        assertEquals(Duration.ZERO, PlaylogRecord.fromMap(value).session().duration());
    }

    private static Map<String, Object> record() {
        return new HashMap<>(Map.of("startedAt", "2026-01-01T10:00:00Z", "endedAt", "2026-01-01T10:01:30Z",
                "environment", " Home "));
    }
}
