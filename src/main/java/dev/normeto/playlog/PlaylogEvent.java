/*
 * Holds one timeline event with its place, category, text and a positive amount. It round-trips
 * through a plain string-keyed map for storage. fromMap fills in fallbacks so that partly damaged
 * entries still pass the constructor's checks.
 */
package dev.normeto.playlog;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** One noteworthy event observed while a session is recording. */
public record PlaylogEvent(Instant occurredAt, String dimension, int x, int y, int z,
        String category, String description, long amount) {
    public PlaylogEvent {
        Objects.requireNonNull(occurredAt, "occurredAt");
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(category, "category");
        Objects.requireNonNull(description, "description");
        // Zero or negative amounts are rejected. Blank dimension and category are replaced with
        // defaults and the other text is stripped, but an empty description is allowed.
        if (amount <= 0L) {
            throw new IllegalArgumentException("Event amount must be positive");
        }
        dimension = dimension.isBlank() ? "unknown" : dimension.strip();
        category = category.isBlank() ? "Activity" : category.strip();
        description = description.strip();
    }

    public Map<String, Object> toMap() {
        LinkedHashMap<String, Object> value = new LinkedHashMap<>();
        value.put("occurredAt", occurredAt.toString());
        value.put("dimension", dimension);
        value.put("x", x);
        value.put("y", y);
        value.put("z", z);
        value.put("category", category);
        value.put("description", description);
        value.put("amount", amount);
        return value;
    }

    /**
     * A missing or malformed occurredAt makes Instant.parse throw DateTimeException. Non-numeric
     * coordinates become 0, and the amount is raised to at least 1 so that old or damaged values
     * pass the positivity check.
     */
    public static PlaylogEvent fromMap(Map<?, ?> value) {
        return new PlaylogEvent(Instant.parse(String.valueOf(value.get("occurredAt"))),
                text(value, "dimension", "unknown"),
                number(value, "x").intValue(), number(value, "y").intValue(), number(value, "z").intValue(),
                text(value, "category", "Activity"), text(value, "description", "Unknown event"),
                Math.max(1L, number(value, "amount").longValue()));
    }

    private static String text(Map<?, ?> value, String key, String fallback) {
        Object raw = value.get(key);
        return raw == null ? fallback : String.valueOf(raw);
    }

    private static Number number(Map<?, ?> value, String key) {
        // When the key is absent or not numeric, this returns an Integer zero, which callers then
        // narrow with intValue or longValue.
        return value.get(key) instanceof Number number ? number : 0;
    }
}
