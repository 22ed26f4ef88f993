/*
 * Holds an immutable counter map with its capture time; construction requires the time, copies the
 * map and rejects negative values.
 */
package dev.normeto.playlog;

import java.time.Instant;
import java.util.Map;
import java.util.Objects;

public record StatSnapshot(Instant capturedAt, Map<String, Long> counters) {
    public StatSnapshot {
        Objects.requireNonNull(capturedAt, "capturedAt");
        counters = Map.copyOf(counters);
        if (counters.values().stream().anyMatch(value -> value < 0)) {
            throw new IllegalArgumentException("Stats cannot be negative");
        }
    }
}
