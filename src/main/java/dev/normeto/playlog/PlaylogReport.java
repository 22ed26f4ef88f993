/*
 * Renders session records as text for on-screen rows, a plain summary, and JSON or CSV exports of
 * a journal. Stat deltas come in two kinds: plain aggregate counters, and per-item details keyed
 * under DETAIL_PREFIX and a group name. The two kinds are split, sorted and humanized by the
 * private helpers.
 */
package dev.normeto.playlog;

import dev.normeto.core.json.Json;

import java.time.Duration;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** Builds display rows, text summaries and JSON/CSV exports from recorded sessions. */
public final class PlaylogReport {
    /**
     * Delta keys take the form "detail:group:id". Such keys are kept out of the aggregate lists
     * and read back per group by details().
     */
    public static final String DETAIL_PREFIX = "detail:";
    /**
     * Instants are shown in the JVM's default time zone.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter
            .ofPattern("uuuu-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Map.ofEntries has no fixed iteration order, so callers sort the group keys to get a stable
     * row order.
     */
    private static final Map<String, String> GROUP_TITLES = Map.ofEntries(
            Map.entry("block-mined", "Top blocks mined"),
            Map.entry("block-placed", "Top blocks placed"),
            Map.entry("item-picked", "Top items collected"),
            Map.entry("item-crafted", "Top items crafted"),
            Map.entry("item-broken", "Tools/items broken"),
            Map.entry("item-dropped", "Top items dropped"),
            Map.entry("food-eaten", "Food eaten"),
            Map.entry("mob-killed", "Mobs defeated"),
            Map.entry("advancement", "Advancements earned")
    );

    private PlaylogReport() {}

    /**
     * Shows the current or last session, listing up to five top entries per group. Up to 10
     * history entries are listed in the given order, while the header counts the full history.
     */
    public static List<String> rows(PlaylogRecord record, boolean current,
            List<PlaylogRecord> history) {
        ArrayList<String> rows = new ArrayList<>();
        rows.add((current ? "Current" : "Last") + " session · " + format(record.session().duration()));
        rows.add("World/server: " + record.environment());
        rows.add("Started: " + TIME.format(record.startedAt()));
        rows.add((current ? "Updated: " : "Ended: ") + TIME.format(record.endedAt()));
        rows.add("Timeline: " + record.events().size() + " events in "
                + PlaylogTimeline.blocks(record).size() + " blocks");
        rows.addAll(highlights(record.session()));

        List<Map.Entry<String, Long>> aggregates = record.session().deltas().entrySet().stream()
                .filter(entry -> !entry.getKey().startsWith(DETAIL_PREFIX))
                .sorted(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER))
                .toList();
        if (aggregates.isEmpty()) {
            rows.add("No tracked stat changes yet.");
        }
        for (Map.Entry<String, Long> entry : aggregates) {
            rows.add(displayAggregate(entry.getKey(), entry.getValue()));
        }

        // Groups appear in alphabetical key order, and groups with no positive entries are left
        // out.
        for (String group : GROUP_TITLES.keySet().stream().sorted().toList()) {
            List<Map.Entry<String, Long>> top = details(record.session(), group, 5);
            if (!top.isEmpty()) {
                rows.add(GROUP_TITLES.get(group) + ": " + joinDetails(top));
            }
        }
        if (record.session().counterResetDetected()) {
            rows.add("Note: a server counter reset was detected.");
        }
        if (!history.isEmpty()) {
            rows.add("Recent history (" + history.size() + " saved sessions)");
            for (int index = 0; index < Math.min(10, history.size()); index++) {
                PlaylogRecord previous = history.get(index);
                rows.add("History " + (index + 1) + ": " + TIME.format(previous.startedAt())
                        + " · " + previous.environment() + " · "
                        + format(previous.session().duration()));
            }
        }
        return rows;
    }

    /**
     * Covers the same stats as rows(), without timeline or history and with up to ten entries per
     * group, joined with the platform line separator.
     */
    public static String summary(PlaylogRecord record) {
        ArrayList<String> lines = new ArrayList<>();
        lines.add("Normeto Playlog");
        lines.add(record.environment() + " · " + TIME.format(record.startedAt())
                + " to " + TIME.format(record.endedAt()));
        lines.add("Duration: " + format(record.session().duration()));
        lines.addAll(highlights(record.session()));
        record.session().deltas().entrySet().stream()
                .filter(entry -> !entry.getKey().startsWith(DETAIL_PREFIX))
                .sorted(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER))
                .forEach(entry -> lines.add(displayAggregate(entry.getKey(), entry.getValue())));
        for (String group : GROUP_TITLES.keySet().stream().sorted().toList()) {
            List<Map.Entry<String, Long>> details = details(record.session(), group, 10);
            if (!details.isEmpty()) {
                lines.add(GROUP_TITLES.get(group) + ": " + joinDetails(details));
            }
        }
        return String.join(System.lineSeparator(), lines);
    }

    public static String json(PlaylogJournal journal) {
        return Json.write(journal.toMap());
    }

    /**
     * Every session gets at least one metric row, a placeholder with an empty metric and 0 when
     * there are no deltas, plus one row per event. Metric order follows the deltas map, which has
     * no fixed order.
     */
    public static String csv(PlaylogJournal journal) {
        StringBuilder output = new StringBuilder("row_type,started_at,ended_at,environment,duration_seconds,event_at,dimension,x,y,z,metric,value\n");
        for (PlaylogRecord record : journal.sessions()) {
            if (record.session().deltas().isEmpty()) {
                appendCsv(output, record, "", 0L);
            }
            for (Map.Entry<String, Long> entry : record.session().deltas().entrySet()) {
                appendCsv(output, record, entry.getKey(), entry.getValue());
            }
            for (PlaylogEvent event : record.events()) {
                appendCsv(output, record, event);
            }
        }
        return output.toString();
    }

    /**
     * For example, ("block-mined", "oak_log") gives "detail:block-mined:oak_log". An empty id
     * gives the group's prefix.
     */
    public static String detailKey(String group, String id) {
        return DETAIL_PREFIX + group + ":" + id;
    }

    /**
     * The list is cut to three lines, so the advancement line is dropped when all three top-entry
     * highlights are present.
     */
    private static List<String> highlights(PlaySession session) {
        ArrayList<String> highlights = new ArrayList<>();
        addHighlight(highlights, session, "block-mined", "Most mined");
        addHighlight(highlights, session, "item-picked", "Most collected");
        addHighlight(highlights, session, "mob-killed", "Most defeated");
        int advancements = details(session, "advancement", Integer.MAX_VALUE).size();
        if (advancements > 0) {
            highlights.add("Highlight: earned " + advancements + " advancement"
                    + (advancements == 1 ? "" : "s"));
        }
        return highlights.stream().limit(3).toList();
    }

    private static void addHighlight(List<String> output, PlaySession session, String group,
            String label) {
        List<Map.Entry<String, Long>> top = details(session, group, 1);
        if (!top.isEmpty()) {
            output.add("Highlight: " + label + " · " + humanize(top.get(0).getKey())
                    + " × " + top.get(0).getValue());
        }
    }

    /**
     * Keeps only positive entries, strips the prefix, and sorts by value descending and then by
     * name ignoring case. For example, zombie=4, Spider=4 and cow=0 give [Spider=4, zombie=4].
     */
    private static List<Map.Entry<String, Long>> details(PlaySession session, String group,
            int limit) {
        String prefix = detailKey(group, "");
        return session.deltas().entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(prefix) && entry.getValue() > 0L)
                .map(entry -> Map.entry(entry.getKey().substring(prefix.length()), entry.getValue()))
                .sorted(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder())
                        .thenComparing(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER)))
                .limit(limit).toList();
    }

    private static String joinDetails(List<Map.Entry<String, Long>> details) {
        return details.stream().map(entry -> humanize(entry.getKey()) + " × " + entry.getValue())
                .collect(Collectors.joining(", "));
    }

    /**
     * Values with the " (tenths)" suffix are shown to one decimal, for example "distance (tenths)"
     * 1234 becomes "Distance: 123.4". Locale.ROOT keeps the decimal point a dot.
     */
    private static String displayAggregate(String name, long value) {
        if (name.endsWith(" (tenths)")) {
            return humanize(name.substring(0, name.length() - " (tenths)".length()))
                    + ": " + String.format(Locale.ROOT, "%.1f", value / 10.0D);
        }
        return humanize(name) + ": " + value;
    }

    /**
     * Drops everything up to the first colon, turns "_" and "-" into spaces and capitalizes the
     * first letter, so "ns:oak_log" becomes "Oak log".
     */
    private static String humanize(String value) {
        String path = value.contains(":") ? value.substring(value.indexOf(':') + 1) : value;
        String words = path.replace('_', ' ').replace('-', ' ');
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0))
                + words.substring(1);
    }

    /**
     * For example, 3725 seconds becomes "1h 02m 05s"; hours grow past 24 rather than rolling into
     * days.
     */
    private static String format(Duration duration) {
        long seconds = duration.toSeconds();
        return "%dh %02dm %02ds".formatted(seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Leaves the five event columns empty for metric rows.
     */
    private static void appendCsv(StringBuilder output, PlaylogRecord record, String metric, long value) {
        List<String> fields = List.of("metric", record.startedAt().toString(), record.endedAt().toString(),
                record.environment(), Long.toString(record.session().duration().toSeconds()),
                "", "", "", "", "", metric, Long.toString(value));
        output.append(fields.stream().map(PlaylogReport::csvField)
                .collect(Collectors.joining(","))).append('\n');
    }

    /**
     * The metric column holds "category: description" and the value column holds the event amount.
     */
    private static void appendCsv(StringBuilder output, PlaylogRecord record, PlaylogEvent event) {
        List<String> fields = List.of("event", record.startedAt().toString(), record.endedAt().toString(),
                record.environment(), Long.toString(record.session().duration().toSeconds()),
                event.occurredAt().toString(), event.dimension(), Integer.toString(event.x()),
                Integer.toString(event.y()), Integer.toString(event.z()), event.category() + ": "
                        + event.description(), Long.toString(event.amount()));
        output.append(fields.stream().map(PlaylogReport::csvField)
                .collect(Collectors.joining(","))).append('\n');
    }

    /**
     * Quotes every field and doubles embedded quotes, so commas and line breaks stay inside one
     * CSV cell.
     */
    private static String csvField(String value) {
        return '"' + value.replace("\"", "\"\"") + '"';
    }
}
