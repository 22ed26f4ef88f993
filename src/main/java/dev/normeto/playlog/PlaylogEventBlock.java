/*
 * Groups timeline events under one time span, place and category, and refuses to exist without at
 * least one event.
 */
package dev.normeto.playlog;

import java.time.Instant;
import java.util.List;
import java.util.Objects;

/** A non-empty group of timeline events. */
public record PlaylogEventBlock(Instant startedAt, Instant endedAt, String environment,
        String dimension, int x, int y, int z, String category, List<PlaylogEvent> events) {
    public PlaylogEventBlock {
        Objects.requireNonNull(startedAt, "startedAt");
        Objects.requireNonNull(endedAt, "endedAt");
        Objects.requireNonNull(environment, "environment");
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(category, "category");
        // The list is copied before the emptiness check, so later changes to the caller's list
        // cannot empty the block.
        events = List.copyOf(events);
        if (events.isEmpty()) {
            throw new IllegalArgumentException("Timeline block must contain an event");
        }
    }
}
