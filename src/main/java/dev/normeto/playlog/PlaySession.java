/*
 * Turns two cumulative counter snapshots into one session: the elapsed time between them, the
 * per-counter increases, and a flag for whether any counter went down. The compact constructor
 * copies the deltas into an unmodifiable map, so the order built in between() is not kept.
 */
package dev.normeto.playlog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** A validated interval between two cumulative statistic snapshots for one world/server. */
public record PlaySession(Duration duration, Map<String, Long> deltas, boolean counterResetDetected) {
    public PlaySession {
        Objects.requireNonNull(duration, "duration");
        deltas = Map.copyOf(deltas);
    }

    /**
     * Only counters present in the end snapshot count, and zero changes are dropped. A drop, for
     * example from 120 to 30, is treated as a reset: the delta becomes 30 and the reset flag is
     * set.
     */
    public static PlaySession between(StatSnapshot start, StatSnapshot end) {
        if (end.capturedAt().isBefore(start.capturedAt())) {
            throw new IllegalArgumentException("Snapshots out of order");
        }
        LinkedHashMap<String, Long> deltas = new LinkedHashMap<>();
        boolean reset = false;
        for (Map.Entry<String, Long> entry : end.counters().entrySet()) {
            Long before = start.counters().getOrDefault(entry.getKey(), 0L);
            long delta = entry.getValue() - before;
            if (delta < 0L) {
                reset = true;
                delta = entry.getValue();
            }
            if (delta != 0L) {
                deltas.put(entry.getKey(), delta);
            }
        }
        return new PlaySession(Duration.between(start.capturedAt(), end.capturedAt()), deltas, reset);
    }
}
