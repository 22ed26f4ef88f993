/*
 * Checks how PlaySession.between turns two stat snapshots into one session.
 */
package dev.normeto.playlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlaySessionTest {
    private static final Instant T0 = Instant.parse("2026-01-01T10:00:00Z");

    @Test
    void betweenKeepsChangesAndCountsADropAsACounterReset() {
        // Trace: jumps falls from 120 to 30, so the later 30 is kept and a reset is flagged.
        // Unchanged deaths and the vanished gone are left out, new counts 4 from nothing, and 90 s
        // pass.
        PlaySession session = PlaySession.between(
                new StatSnapshot(T0, Map.of("jumps", 120L, "deaths", 2L, "gone", 9L)),
                new StatSnapshot(T0.plusSeconds(90), Map.of("jumps", 30L, "deaths", 2L, "new", 4L)));
        assertEquals(Duration.ofSeconds(90), session.duration());
        assertEquals(Map.of("jumps", 30L, "new", 4L), session.deltas());
        assertTrue(session.counterResetDetected());
    }

    @Test
    void snapshotsOutOfOrderAreRefused() {
        // Passing the later snapshot first throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PlaySession.between(
                new StatSnapshot(T0.plusSeconds(1), Map.of()), new StatSnapshot(T0, Map.of())));
    }
}
