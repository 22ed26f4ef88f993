/*
 * Records play sessions on the client. At login it resets the live state and sends a stats
 * request. Then, on every 20th end-phase tick while a player exists, it snapshots the local
 * player's counters, turns the change since the previous snapshot into timeline events, and
 * requests stats again. The first snapshot becomes the session start; at logout a final snapshot
 * closes the session into a record that is appended to the journal and written to
 * "playlog-history". A key-opened list screen shows the live or last saved session and offers
 * timeline, clipboard and JSON/CSV actions, sharing the start, latest, events and active fields
 * with the event listeners.
 */
package dev.normeto.playlog.forge;

import dev.normeto.platform.forge.core.ForgeClient;
import dev.normeto.platform.forge.core.ForgeFiles;
import dev.normeto.platform.forge.core.ForgeListScreen;
import dev.normeto.playlog.PlaySession;
import dev.normeto.playlog.PlaylogEvent;
import dev.normeto.playlog.PlaylogEventBlock;
import dev.normeto.playlog.PlaylogJournal;
import dev.normeto.playlog.PlaylogRecord;
import dev.normeto.playlog.PlaylogReport;
import dev.normeto.playlog.PlaylogTimeline;
import dev.normeto.playlog.StatSnapshot;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;

@Mod("normeto_playlog")
public final class PlaylogForge {
    /**
     * Labels become counter keys in snapshot, where each ResourceLocation is read under the same
     * single stat type; Map.ofEntries gives no fixed iteration order, so these keys enter a
     * snapshot in an unspecified order.
     */
    private static final Map<String, ResourceLocation> TRACKED = Map.ofEntries(
            Map.entry("jumps", Stats.f_12926_),
            Map.entry("mob kills", Stats.f_12936_),
            Map.entry("deaths", Stats.f_12935_),
            Map.entry("villager trades", Stats.f_12941_),
            Map.entry("distance walked (cm)", Stats.f_12994_),
            Map.entry("distance sprinted (cm)", Stats.f_12996_),
            Map.entry("distance crouched (cm)", Stats.f_12995_),
            Map.entry("distance swum (cm)", Stats.f_12924_),
            Map.entry("distance underwater (cm)", Stats.f_13001_),
            Map.entry("distance on water (cm)", Stats.f_12997_),
            Map.entry("distance climbed (cm)", Stats.f_12999_),
            Map.entry("distance fallen (cm)", Stats.f_12998_),
            Map.entry("distance flown (cm)", Stats.f_13000_),
            Map.entry("distance by elytra (cm)", Stats.f_12923_),
            Map.entry("distance by boat (cm)", Stats.f_13003_),
            Map.entry("distance by minecart (cm)", Stats.f_13002_),
            Map.entry("distance by horse (cm)", Stats.f_13005_),
            Map.entry("distance by pig (cm)", Stats.f_13004_),
            Map.entry("distance by strider (cm)", Stats.f_12925_),
            Map.entry("damage dealt (tenths)", Stats.f_12928_),
            Map.entry("damage taken (tenths)", Stats.f_12931_),
            Map.entry("animals bred", Stats.f_12937_),
            Map.entry("player kills", Stats.f_12938_),
            Map.entry("fish caught", Stats.f_12939_));
    /**
     * Resolved once when the class loads; when it is null, addAdvancements adds nothing to any
     * snapshot.
     */
    private static final Field ADVANCEMENT_PROGRESS = advancementProgressField();
    /**
     * Not final because load replaces it with the journal read from disk.
     */
    private PlaylogJournal journal = new PlaylogJournal();
    /**
     * Only login clears this list, so between a login and the next one it holds every event
     * captured in that session.
     */
    private final List<PlaylogEvent> events = new ArrayList<>();
    /**
     * Stays null until the first tick snapshot after login; the screen callbacks test it to decide
     * whether a live session exists.
     */
    private StatSnapshot start;
    private StatSnapshot latest;
    private String environment = "Unknown world";
    private boolean active;
    /**
     * Counts only end-phase ticks that pass the other tick checks, so snapshots fall on counts 20,
     * 40, 60 and so on.
     */
    private int ticks;

    /**
     * The journal is loaded before the key is registered, so history is available the first time
     * the O-key screen asks for rows.
     */
    public PlaylogForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        load();
        ForgeClient.registerScreenKey(modBus, "key.normeto.playlog.open", GLFW.GLFW_KEY_O, () -> new ForgeListScreen(
                Component.m_237115_("screen.normeto.playlog"),
                this::rows,
                List.of(
                        new ForgeListScreen.Action(Component.m_237113_("Timeline"), this::openTimeline),
                        new ForgeListScreen.Action(Component.m_237113_("Copy"), this::copySummary),
                        new ForgeListScreen.Action(Component.m_237113_("Export JSON"), this::exportJson),
                        new ForgeListScreen.Action(Component.m_237113_("Export CSV"), this::exportCsv))));
        MinecraftForge.EVENT_BUS.addListener(this::login);
        MinecraftForge.EVENT_BUS.addListener(this::logout);
        MinecraftForge.EVENT_BUS.addListener(this::tick);
    }

    /**
     * Resets the session state but keeps the journal; the stats request sent here precedes the
     * first snapshot, taken 20 counted ticks later.
     */
    private void login(ClientPlayerNetworkEvent.LoggingIn event) {
        Minecraft minecraft = Minecraft.m_91087_();
        active = true;
        start = null; latest = null; events.clear();
        environment = environment(minecraft); ticks = 0;
        requestStats(minecraft);
    }

    /**
     * A session is saved only if at least one tick snapshot was taken. Without a player the last
     * tick snapshot ends the session; with one, a fresh snapshot is taken and events since latest
     * are captured first.
     */
    private void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        active = false;
        if (start != null) {
            StatSnapshot end = event.getPlayer() == null ? latest : snapshot(event.getPlayer());
            if (end != null) {
                if (latest != null && event.getPlayer() != null) captureEvents(latest, end, event.getPlayer());
                save(completedRecord(end));
            }
        }
        start = null;
        latest = null;
        ticks = 0;
    }

    private void tick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Short-circuiting means ticks is incremented only when the event is end-phase, a session
        // is active and a player exists.
        if (event.phase != TickEvent.Phase.END || !active || minecraft.f_91074_ == null || ++ticks % 20 != 0) return;
        StatSnapshot synced = snapshot(minecraft.f_91074_);
        // The first snapshot produces no events because there is nothing to compare it with.
        if (start == null) start = synced;
        else if (latest != null) captureEvents(latest, synced, minecraft.f_91074_);
        latest = synced;
        // Asks for new statistics so the next snapshot, 20 counted ticks later, can read refreshed
        // values.
        requestStats(minecraft);
    }

    /**
     * Three states: waiting for the first snapshot, no session anywhere, or a report whose second
     * argument says whether the record is live.
     */
    private List<String> rows() {
        if (active && start == null) return List.of("Synchronizing vanilla statistics…");
        PlaylogRecord current = currentRecord();
        if (current == null) return List.of("Join a world to begin a private local session.");
        return PlaylogReport.rows(current, start != null, journal.sessions());
    }

    /**
     * While a session is live, a fresh snapshot is taken on each call, so callers see current
     * totals. Otherwise the journal's first entry is returned, or null when the journal is empty.
     */
    private PlaylogRecord currentRecord() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (start != null && player != null) return completedRecord(snapshot(player));
        return journal.sessions().isEmpty() ? null : journal.sessions().get(0);
    }

    /**
     * Requires start to be non-null; every caller checks this first.
     */
    private PlaylogRecord completedRecord(StatSnapshot end) {
        return new PlaylogRecord(start.capturedAt(), end.capturedAt(), environment,
                PlaySession.between(start, end), events);
    }

    /**
     * All events from one 20-tick window get the player's dimension id and block position at
     * capture time.
     */
    private void captureEvents(StatSnapshot previous, StatSnapshot current, LocalPlayer player) {
        BlockPos position = player.m_20183_();
        events.addAll(PlaylogTimeline.eventsBetween(previous, current,
                player.m_9236_().m_46472_().m_135782_().toString(), position.m_123341_(),
                position.m_123342_(), position.m_123343_()));
    }

    /**
     * The returned string is a status message for the list screen.
     */
    private String copySummary() {
        PlaylogRecord record = currentRecord();
        if (record == null) return "Nothing to copy yet";
        Minecraft.m_91087_().f_91068_.m_90911_(PlaylogReport.summary(record));
        return "Summary copied to clipboard";
    }

    /**
     * The current screen becomes the timeline's parent so closing it returns there; an empty
     * string means success.
     */
    private String openTimeline() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ == null) return "Could not open timeline";
        minecraft.m_91152_(new PlaylogTimelineScreen(minecraft.f_91080_, this::timelineBlocks));
        return "";
    }

    /**
     * The live record and journal records are flattened into blocks and sorted by start time, so
     * the order they are gathered in does not affect the result.
     */
    private List<PlaylogEventBlock> timelineBlocks() {
        ArrayList<PlaylogRecord> records = new ArrayList<>();
        if (start != null) {
            PlaylogRecord current = currentRecord();
            if (current != null) records.add(current);
        }
        records.addAll(journal.sessions());
        return records.stream().flatMap(record -> PlaylogTimeline.blocks(record).stream())
                .sorted(Comparator.comparing(PlaylogEventBlock::startedAt)).toList();
    }

    private String exportJson() {
        Path path = ForgeFiles.writeText("playlog-export", "json", PlaylogReport.json(exportJournal()));
        return "Saved " + path.getFileName();
    }

    private String exportCsv() {
        Path path = ForgeFiles.writeText("playlog-export", "csv", PlaylogReport.csv(exportJournal()));
        return "Saved " + path.getFileName();
    }

    /**
     * Builds a separate journal for export: saved records are added in reverse index order, then
     * the live record last. For example, saved [A, B, C] gives C, B, A, live.
     */
    private PlaylogJournal exportJournal() {
        PlaylogJournal exported = new PlaylogJournal();
        List<PlaylogRecord> saved = journal.sessions();
        for (int index = saved.size() - 1; index >= 0; index--) exported.add(saved.get(index));
        if (start != null) {
            PlaylogRecord current = currentRecord();
            if (current != null) exported.add(current);
        }
        return exported;
    }

    /**
     * Every key goes into one insertion-ordered map: tracked labels, totals over whole stat types,
     * filtered use totals, then per-id detail keys and completed advancements.
     */
    private static StatSnapshot snapshot(LocalPlayer player) {
        LinkedHashMap<String, Long> counters = new LinkedHashMap<>();
        TRACKED.forEach((name, stat) -> counters.put(name,
                (long) player.m_108630_().m_13017_(Stats.f_12988_, stat)));
        counters.put("blocks mined", total(player, Stats.f_12949_));
        counters.put("items picked up", total(player, Stats.f_12984_));
        counters.put("items crafted", total(player, Stats.f_12981_));
        counters.put("items used", total(player, Stats.f_12982_));
        counters.put("items broken", total(player, Stats.f_12983_));
        counters.put("items dropped", total(player, Stats.f_12985_));
        // Use counts of items that are BlockItem instances; the food flag is off, so no other item
        // counts.
        counters.put("blocks placed", filteredItemTotal(player, BlockItem.class, false));
        // A null class disables the class test, leaving only the m_41472_ check on each item.
        counters.put("food eaten", filteredItemTotal(player, null, true));
        addDetails(player, counters, Stats.f_12949_, "block-mined");
        addDetails(player, counters, Stats.f_12984_, "item-picked");
        addDetails(player, counters, Stats.f_12981_, "item-crafted");
        addDetails(player, counters, Stats.f_12983_, "item-broken");
        addDetails(player, counters, Stats.f_12985_, "item-dropped");
        addFilteredItemDetails(player, counters);
        addDetails(player, counters, Stats.f_12986_, "mob-killed");
        addAdvancements(counters);
        return new StatSnapshot(Instant.now(), counters);
    }

    /**
     * Sums every stat of the type into a long, so adding many int values cannot overflow.
     */
    private static <T> long total(LocalPlayer player, StatType<T> type) {
        long total = 0;
        for (Stat<T> stat : type) total += player.m_108630_().m_13015_(stat);
        return total;
    }

    /**
     * An item that passes both tests is still counted once because the tests are joined with ||.
     */
    private static long filteredItemTotal(LocalPlayer player, Class<?> itemClass, boolean food) {
        long total = 0L;
        for (Stat<Item> stat : Stats.f_12982_) {
            Item item = stat.m_12867_();
            if ((itemClass != null && itemClass.isInstance(item)) || (food && item.m_41472_())) {
                total += player.m_108630_().m_13015_(stat);
            }
        }
        return total;
    }

    /**
     * Only positive values are stored, keyed by the group and the registry id of the stat's value.
     */
    private static <T> void addDetails(LocalPlayer player, Map<String, Long> counters,
            StatType<T> type, String group) {
        for (Stat<T> stat : type) {
            int value = player.m_108630_().m_13015_(stat);
            if (value > 0) counters.put(PlaylogReport.detailKey(group,
                    String.valueOf(type.m_12893_().m_7981_(stat.m_12867_()))), (long) value);
        }
    }

    /**
     * A single pass over the use stats fills two groups; an item that is a BlockItem and passes
     * m_41472_ appears in both.
     */
    private static void addFilteredItemDetails(LocalPlayer player, Map<String, Long> counters) {
        for (Stat<Item> stat : Stats.f_12982_) {
            int value = player.m_108630_().m_13015_(stat);
            if (value <= 0) continue;
            Item item = stat.m_12867_();
            String id = String.valueOf(Stats.f_12982_.m_12893_().m_7981_(item));
            if (item instanceof BlockItem) counters.put(PlaylogReport.detailKey("block-placed", id), (long) value);
            if (item.m_41472_()) counters.put(PlaylogReport.detailKey("food-eaten", id), (long) value);
        }
    }

    /**
     * Reads the progress map through reflection and stores 1 for each advancement whose progress
     * passes m_8193_. Advancements with the same title share one key. It returns quietly when
     * there is no connection, no field, a non-map value or an IllegalAccessException.
     */
    private static void addAdvancements(Map<String, Long> counters) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection == null || ADVANCEMENT_PROGRESS == null) return;
        try {
            Object raw = ADVANCEMENT_PROGRESS.get(connection.m_105145_());
            if (!(raw instanceof Map<?, ?> progress)) return;
            for (Map.Entry<?, ?> entry : progress.entrySet()) {
                if (entry.getKey() instanceof Advancement advancement
                        && entry.getValue() instanceof AdvancementProgress advancementProgress
                        && advancementProgress.m_8193_()) {
                    DisplayInfo display = advancement.m_138320_();
                    String name = display == null ? advancement.m_138327_().toString()
                            : display.m_14977_().getString();
                    counters.put(PlaylogReport.detailKey("advancement", name), 1L);
                }
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Takes the first declared Map-typed field in getDeclaredFields order. If setAccessible
     * throws, it returns null without trying later fields.
     */
    private static Field advancementProgressField() {
        for (Field field : ClientAdvancements.class.getDeclaredFields()) {
            if (!Map.class.isAssignableFrom(field.getType())) continue;
            try {
                field.setAccessible(true);
                return field;
            } catch (RuntimeException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Does nothing when there is no connection.
     */
    private static void requestStats(Minecraft minecraft) {
        ClientPacketListener connection = minecraft.m_91403_();
        if (connection != null) connection.m_104955_(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
    }

    /**
     * The integrated server's name is used first, then a non-blank server entry name, then
     * "Unknown server".
     */
    private static String environment(Minecraft minecraft) {
        IntegratedServer server = minecraft.m_91092_();
        if (server != null) return server.m_129910_().m_5462_();
        ServerData remote = minecraft.m_91089_();
        return remote != null && !remote.f_105362_.isBlank() ? remote.f_105362_ : "Unknown server";
    }

    /**
     * Reads the history; only when it is empty does it import the single-session file. From that
     * file, non-numeric deltas are skipped, a negative duration is clamped to zero, and the record
     * is made to end now. The history is then written, so later loads skip the import.
     */
    private void load() {
        journal = PlaylogJournal.fromMap(ForgeFiles.readObject("playlog-history"));
        if (!journal.sessions().isEmpty()) return;
        Map<String, Object> legacy = ForgeFiles.readObject("playlog-last-session");
        if (!(legacy.get("deltas") instanceof Map<?, ?> map)) return;
        LinkedHashMap<String, Long> deltas = new LinkedHashMap<>();
        map.forEach((key, value) -> {
            if (value instanceof Number number) deltas.put(String.valueOf(key), number.longValue());
        });
        Duration duration = Duration.ofSeconds(legacy.get("durationSeconds") instanceof Number number
                ? Math.max(0L, number.longValue()) : 0L);
        Instant ended = Instant.now();
        journal.add(new PlaylogRecord(ended.minus(duration), ended, "Imported legacy session",
                new PlaySession(duration, deltas, Boolean.TRUE.equals(legacy.get("counterReset")))));
        ForgeFiles.writeObject("playlog-history", journal.toMap());
    }

    /**
     * The whole journal is rewritten after each finished session.
     */
    private void save(PlaylogRecord record) {
        journal.add(record);
        ForgeFiles.writeObject("playlog-history", journal.toMap());
    }
}
