/*
 * Bundles a session's start and end times, world or server name, stat deltas and events, and
 * converts them to and from a map. toMap flattens the nested PlaySession fields into the record's
 * own keys, and fromMap rebuilds them. Loading tolerates missing or wrong-typed optional fields
 * but throws on bad timestamps, which the journal catches per record.
 */
package dev.normeto.playlog;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** One recorded session with its stat deltas and events. */
public record PlaylogRecord(Instant startedAt, Instant endedAt, String environment, PlaySession session,
        List<PlaylogEvent> events) {
    /**
     * Builds a record with no events.
     */
    public PlaylogRecord(Instant startedAt, Instant endedAt, String environment, PlaySession session) {
        this(startedAt, endedAt, environment, session, List.of());
    }

    public PlaylogRecord {
        Objects.requireNonNull(startedAt, "startedAt");
        Objects.requireNonNull(endedAt, "endedAt");
        Objects.requireNonNull(environment, "environment");
        Objects.requireNonNull(session, "session");
        // Events are copied before validation. A blank environment becomes "Unknown world" after
        // the ordering check.
        events = List.copyOf(events);
        if (endedAt.isBefore(startedAt)) {
            throw new IllegalArgumentException("Session ends before it starts");
        }
        environment = environment.isBlank() ? "Unknown world" : environment.strip();
    }

    public Map<String, Object> toMap() {
        LinkedHashMap<String, Object> value = new LinkedHashMap<>();
        value.put("startedAt", startedAt.toString());
        value.put("endedAt", endedAt.toString());
        value.put("environment", environment);
        // Duration is saved as whole seconds, so any fraction is lost on a round trip.
        value.put("durationSeconds", session.duration().toSeconds());
        value.put("deltas", session.deltas());
        value.put("counterReset", session.counterResetDetected());
        value.put("events", events.stream().map(PlaylogEvent::toMap).toList());
        return value;
    }

    public static PlaylogRecord fromMap(Map<?, ?> value) {
        Instant started = Instant.parse(String.valueOf(value.get("startedAt")));
        Instant ended = Instant.parse(String.valueOf(value.get("endedAt")));
        LinkedHashMap<String, Long> deltas = new LinkedHashMap<>();
        // Deltas that are not numbers are dropped, and numeric ones are widened or truncated to
        // long.
        if (value.get("deltas") instanceof Map<?, ?> raw) {
            raw.forEach((key, rawValue) -> {
                if (rawValue instanceof Number number) {
                    deltas.put(String.valueOf(key), number.longValue());
                }
            });
        }
        // A stored duration is clamped to zero or more and kept apart from the timestamps. If it
        // is absent, it is derived from them, for example 10:00:00 to 10:25:30 gives 1530 seconds.
        Duration duration = Duration.ofSeconds(value.get("durationSeconds") instanceof Number number
                ? Math.max(0L, number.longValue()) : Duration.between(started, ended).toSeconds());
        Object rawEnvironment = value.get("environment");
        ArrayList<PlaylogEvent> events = new ArrayList<>();
        // A bad event is skipped on its own, so one damaged event does not discard the whole
        // session.
        if (value.get("events") instanceof List<?> rawEvents) {
            for (Object rawEvent : rawEvents) {
                if (rawEvent instanceof Map<?, ?> map) {
                    try {
                        events.add(PlaylogEvent.fromMap(map));
                    } catch (IllegalArgumentException | DateTimeException ignored) {
                        // Skip only the damaged event, not the whole session.
                    }
                }
            }
        }
        // Only a stored Boolean true sets the reset flag; a string "true" or a missing key reads
        // as false.
        return new PlaylogRecord(started, ended, rawEnvironment == null ? "Unknown world" : String.valueOf(rawEnvironment),
                new PlaySession(duration, deltas, Boolean.TRUE.equals(value.get("counterReset"))), events);
    }
}
