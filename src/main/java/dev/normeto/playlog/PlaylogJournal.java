/*
 * Keeps up to MAX_SESSIONS session records, newest first, and converts them to and from a
 * versioned map for storage. New records go to the front and the oldest fall off the end. Loading
 * keeps the stored order and skips entries that are not maps or fail to parse.
 */
package dev.normeto.playlog;

import java.time.DateTimeException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Newest-first bounded local journal of sessions. */
public final class PlaylogJournal {
    public static final int MAX_SESSIONS = 50;
    private final List<PlaylogRecord> sessions = new ArrayList<>();

    public List<PlaylogRecord> sessions() { return List.copyOf(sessions); }

    public void add(PlaylogRecord session) {
        // The newest record is inserted at index 0, so the 51st add trims exactly one record, the
        // oldest, from the tail.
        sessions.add(0, session);
        if (sessions.size() > MAX_SESSIONS) {
            sessions.subList(MAX_SESSIONS, sessions.size()).clear();
        }
    }

    public Map<String, Object> toMap() {
        LinkedHashMap<String, Object> value = new LinkedHashMap<>();
        value.put("schemaVersion", 1);
        value.put("sessions", sessions.stream().map(PlaylogRecord::toMap).toList());
        return value;
    }

    public static PlaylogJournal fromMap(Map<String, Object> value) {
        PlaylogJournal journal = new PlaylogJournal();
        // A missing or non-list sessions value gives an empty journal instead of failing.
        if (!(value.get("sessions") instanceof List<?> rawSessions)) {
            return journal;
        }
        for (Object rawSession : rawSessions) {
            if (!(rawSession instanceof Map<?, ?> map)) {
                continue;
            }
            try {
                journal.sessions.add(PlaylogRecord.fromMap(map));
            } catch (IllegalArgumentException | DateTimeException ignored) {
                // A damaged record should not erase the rest of a player's local history.
            }
            // The first 50 valid entries in stored order are kept, and the rest of the list is not
            // read.
            if (journal.sessions.size() == MAX_SESSIONS) {
                break;
            }
        }
        return journal;
    }
}
