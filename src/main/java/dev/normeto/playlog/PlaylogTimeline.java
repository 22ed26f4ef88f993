/*
 * Turns increases in named counters between two stat snapshots into categorized, described events,
 * groups those events into blocks, and formats blocks as time ranges, locations, previews, hover
 * lines and colors. eventsBetween diffs the counters and passes each positive change to event(),
 * which maps known keys to a category and text. blocks sorts a record's events by time and extends
 * the current block while belongs() accepts the next event; block() then summarizes each group.
 */
package dev.normeto.playlog;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Pure event detection and block-view presentation logic. No renderer types are imported. */
public final class PlaylogTimeline {
    private static final Duration MAX_BLOCK_GAP = Duration.ofSeconds(45);
    /**
     * Distance is checked squared between consecutive events, so 64 is a straight-line radius from
     * the previous event, not from the block's first one.
     */
    private static final int MAX_BLOCK_DISTANCE = 64, MAX_EVENTS_PER_BLOCK = 12;
    /**
     * Formats in the system default zone, so the rendered times depend on the machine's zone
     * setting.
     */
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());

    private PlaylogTimeline() {}

    /**
     * Only keys present in current are visited, and a key missing from previous counts as 0. For
     * example, 3 then 5 gives an amount of 2; unchanged or decreased counters yield nothing.
     */
    public static List<PlaylogEvent> eventsBetween(StatSnapshot previous, StatSnapshot current, String dimension, int x, int y, int z) {
        List<PlaylogEvent> result = new ArrayList<>();
        for (Map.Entry<String, Long> entry : current.counters().entrySet()) {
            long prior = previous.counters().getOrDefault(entry.getKey(), 0L);
            long amount = entry.getValue() - prior;
            if (amount <= 0) continue;
            PlaylogEvent event = event(current.capturedAt(), dimension, x, y, z, entry.getKey(), amount);
            // Keys that event() does not recognize come back null and are dropped.
            if (event != null) result.add(event);
        }
        return result;
    }

    public static List<PlaylogEventBlock> blocks(PlaylogRecord record) {
        // Stream sorting is stable, so events with equal timestamps keep the record's order.
        List<PlaylogEvent> ordered = record.events().stream().sorted(Comparator.comparing(PlaylogEvent::occurredAt)).toList();
        List<PlaylogEventBlock> blocks = new ArrayList<>();
        List<PlaylogEvent> pending = new ArrayList<>();
        for (PlaylogEvent event : ordered) {
            // belongs() compares only with the last pending event, so a block can drift in time
            // and space well beyond the single-step limits.
            if (!pending.isEmpty() && !belongs(pending, event)) {
                blocks.add(block(record.environment(), pending));
                pending.clear();
            }
            pending.add(event);
        }
        // Flushes the final group; a record with no events gives an empty list.
        if (!pending.isEmpty()) blocks.add(block(record.environment(), pending));
        return blocks;
    }

    public static String timeRange(PlaylogEventBlock block) {
        String start = CLOCK.format(block.startedAt()), end = CLOCK.format(block.endedAt());
        // Start and end within the same displayed second collapse to a single time.
        return start.equals(end) ? start : start + "–" + end;
    }
    public static String location(PlaylogEventBlock b) { return humanize(b.dimension()) + " · " + b.x() + ", " + b.y() + ", " + b.z(); }
    public static String preview(PlaylogEventBlock block) {
        PlaylogEvent first = block.events().get(0);
        String amount = first.amount() == 1 ? "" : " × " + first.amount();
        // For example, three events whose first has amount 4 give "Mined stone × 4  +2 more".
        String more = block.events().size() > 1 ? "  +" + (block.events().size() - 1) + " more" : "";
        return first.description() + amount + more;
    }
    public static List<String> hoverLines(PlaylogEventBlock block) {
        List<String> lines = new ArrayList<>();
        lines.add(block.category() + " · " + block.events().size() + " event" + (block.events().size() == 1 ? "" : "s"));
        lines.add(timeRange(block) + " · " + block.environment());
        lines.add(location(block));
        for (int i = 0; i < Math.min(8, block.events().size()); i++) {
            PlaylogEvent e = block.events().get(i);
            lines.add(CLOCK.format(e.occurredAt()) + "  " + e.description() + (e.amount() == 1 ? "" : " × " + e.amount()));
        }
        // For example, 11 events show the first 8 and then "…and 3 more".
        if (block.events().size() > 8) lines.add("…and " + (block.events().size() - 8) + " more");
        return lines;
    }
    /**
     * Returns fully opaque ARGB; "Activity" and any unlisted category take the default color.
     */
    public static int color(String category) {
        return switch (category) {
            case "Mining" -> 0xFF6FA8DC; case "Combat" -> 0xFFE06666; case "Building" -> 0xFFE6B566;
            case "Crafting" -> 0xFFC27BA0; case "Progress" -> 0xFFFFD966; case "Survival" -> 0xFF93C47D;
            case "Loot" -> 0xFF76A5AF; default -> 0xFFB4A7D6;
        };
    }

    private static PlaylogEvent event(Instant when, String dimension, int x, int y, int z, String key, long amount) {
        if (key.startsWith("detail:")) {
            // Expects "detail:<type>:<subject>"; the search starts after the 7-character prefix,
            // and a key without a second colon is skipped.
            int split = key.indexOf(':', 7); if (split < 0) return null;
            // The subject may keep its own namespace colon, which humanize strips:
            // "detail:block-mined:ns:stone" gives type "block-mined" and subject "Stone".
            String type = key.substring(7, split), subject = humanize(key.substring(split + 1));
            return switch (type) {
                case "block-mined" -> new PlaylogEvent(when, dimension, x, y, z, "Mining", "Mined " + subject, amount);
                case "item-picked" -> new PlaylogEvent(when, dimension, x, y, z, "Loot", "Collected " + subject, amount);
                case "mob-killed" -> new PlaylogEvent(when, dimension, x, y, z, "Combat", "Defeated " + subject, amount);
                case "item-crafted" -> new PlaylogEvent(when, dimension, x, y, z, "Crafting", "Crafted " + subject, amount);
                case "item-broken" -> new PlaylogEvent(when, dimension, x, y, z, "Survival", "Broke " + subject, amount);
                case "item-dropped" -> new PlaylogEvent(when, dimension, x, y, z, "Activity", "Dropped " + subject, amount);
                case "food-eaten" -> new PlaylogEvent(when, dimension, x, y, z, "Survival", "Ate " + subject, amount);
                case "advancement" -> new PlaylogEvent(when, dimension, x, y, z, "Progress", "Advancement: " + subject, amount);
                case "block-placed" -> new PlaylogEvent(when, dimension, x, y, z, "Building", "Placed " + subject, amount);
                default -> null;
            };
        }
        String category = "Activity", description = "";
        long displayAmount = amount;
        switch (key) {
            case "player kills" -> { category = "Combat"; description = "Defeated a player"; }
            case "deaths" -> { category = "Survival"; description = "Died"; }
            // Damage counters are stored in tenths, so 25 becomes "Dealt 2.5 damage"; the amount
            // is forced to 1 so displays do not append "× 25".
            case "damage dealt (tenths)" -> { category = "Combat"; description = "Dealt " + String.format(Locale.ROOT, "%.1f", amount / 10.0) + " damage"; displayAmount = 1; }
            case "damage taken (tenths)" -> { category = "Combat"; description = "Took " + String.format(Locale.ROOT, "%.1f", amount / 10.0) + " damage"; displayAmount = 1; }
            case "fish caught" -> { category = "Survival"; description = "Caught fish"; }
            case "animals bred" -> { category = "Survival"; description = "Bred animals"; }
            case "villager trades" -> { category = "Activity"; description = "Traded with a villager"; }
            default -> { return null; }
        }
        return new PlaylogEvent(when, dimension, x, y, z, category, description, displayAmount);
    }
    private static boolean belongs(List<PlaylogEvent> pending, PlaylogEvent next) {
        // Caps a block at 12 events.
        if (pending.size() >= MAX_EVENTS_PER_BLOCK) return false;
        PlaylogEvent previous = pending.get(pending.size() - 1);
        if (!previous.dimension().equals(next.dimension())) return false;
        Duration gap = Duration.between(previous.occurredAt(), next.occurredAt());
        // A gap of exactly 45 seconds still joins the block; only a longer gap splits it.
        if (gap.compareTo(MAX_BLOCK_GAP) > 0) return false;
        int dx=previous.x()-next.x(), dy=previous.y()-next.y(), dz=previous.z()-next.z();
        return dx*dx + dy*dy + dz*dz <= MAX_BLOCK_DISTANCE * MAX_BLOCK_DISTANCE;
    }
    private static PlaylogEventBlock block(String environment, List<PlaylogEvent> source) {
        List<PlaylogEvent> events = List.copyOf(source);
        // Coordinates are summed in long so many large int values cannot overflow before dividing.
        LinkedHashMap<String, Integer> categories = new LinkedHashMap<>(); long x=0,y=0,z=0;
        for (PlaylogEvent e : events) { categories.merge(e.category(), 1, Integer::sum); x += e.x(); y += e.y(); z += e.z(); }
        // Picks the most frequent category; on a tie the alphabetically larger name wins, so
        // Combat 2 and Mining 2 give Mining.
        String category = categories.entrySet().stream().max(Map.Entry.<String,Integer>comparingByValue().thenComparing(Map.Entry.comparingByKey())).orElseThrow().getKey();
        // The position is the integer mean truncated toward zero; the first event's dimension
        // stands for all, since belongs() never joins different dimensions.
        return new PlaylogEventBlock(events.get(0).occurredAt(), events.get(events.size()-1).occurredAt(), environment, events.get(0).dimension(),
                (int) (x / events.size()), (int) (y / events.size()), (int) (z / events.size()), category, events);
    }
    private static String humanize(String value) {
        // Drops everything up to the first colon, then turns separators into spaces and
        // capitalizes: "ns:oak_log" becomes "Oak log".
        String local = value.contains(":") ? value.substring(value.indexOf(':')+1) : value;
        String text = local.replace('_', ' ').replace('-', ' ').replace('/', ' ');
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
