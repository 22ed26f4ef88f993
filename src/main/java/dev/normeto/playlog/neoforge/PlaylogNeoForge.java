/*
 * Keeps a client-side log of play sessions built from the vanilla statistics the server sends.
 * Logging in resets the shared session state and asks the server for stats. After that, every 20th
 * qualifying client tick takes a snapshot: the first becomes the session baseline, and each later
 * one is diffed against the previous into timeline events before stats are requested again.
 * Logging out turns the baseline and a final snapshot into a record, which is appended to the
 * journal and written to "playlog-history". A key-bound list screen shows rows and offers
 * timeline, clipboard, JSON and CSV actions, and each of these merges the saved journal with the
 * live record while a baseline exists.
 */
package dev.normeto.playlog.neoforge;

import dev.normeto.platform.neoforge.core.NormetoClient;
import dev.normeto.platform.neoforge.core.NormetoFiles;
import dev.normeto.platform.neoforge.core.NormetoListScreen;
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

import static java.util.Map.entry;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.BlockItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

@Mod(value = "normeto_playlog", dist = Dist.CLIENT)
public final class PlaylogNeoForge {
    /**
     * Maps a human label to a vanilla custom stat; snapshot reads each one through Stats.CUSTOM.
     * The unit suffixes in the labels describe the raw counter values, which are stored as read
     * and never converted.
     */
    private static final Map<String, Identifier> TRACKED = Map.ofEntries(
            entry("jumps", Stats.JUMP),
            entry("mob kills", Stats.MOB_KILLS), entry("deaths", Stats.DEATHS),
            entry("villager trades", Stats.TRADED_WITH_VILLAGER),
            entry("distance walked (cm)", Stats.WALK_ONE_CM),
            entry("distance sprinted (cm)", Stats.SPRINT_ONE_CM),
            entry("distance crouched (cm)", Stats.CROUCH_ONE_CM),
            entry("distance swum (cm)", Stats.SWIM_ONE_CM),
            entry("distance underwater (cm)", Stats.WALK_UNDER_WATER_ONE_CM),
            entry("distance on water (cm)", Stats.WALK_ON_WATER_ONE_CM),
            entry("distance climbed (cm)", Stats.CLIMB_ONE_CM),
            entry("distance fallen (cm)", Stats.FALL_ONE_CM),
            entry("distance flown (cm)", Stats.FLY_ONE_CM),
            entry("distance by elytra (cm)", Stats.AVIATE_ONE_CM),
            entry("distance by boat (cm)", Stats.BOAT_ONE_CM),
            entry("distance by minecart (cm)", Stats.MINECART_ONE_CM),
            entry("distance by horse (cm)", Stats.HORSE_ONE_CM),
            entry("distance by pig (cm)", Stats.PIG_ONE_CM),
            entry("distance by strider (cm)", Stats.STRIDER_ONE_CM),
            entry("damage dealt (tenths)", Stats.DAMAGE_DEALT),
            entry("damage taken (tenths)", Stats.DAMAGE_TAKEN),
            entry("animals bred", Stats.ANIMALS_BRED),
            entry("player kills", Stats.PLAYER_KILLS),
            entry("fish caught", Stats.FISH_CAUGHT)
    );
    /**
     * Resolved once when the class loads. It is null when ClientAdvancements has no Map field or
     * the field cannot be made accessible, and then addAdvancements adds nothing.
     */
    private static final Field ADVANCEMENT_PROGRESS = advancementProgressField();

    /**
     * events collects the timeline events of the current session only. Login clears it, and
     * completedRecord hands this same list to each record it builds.
     */
    private PlaylogJournal journal=new PlaylogJournal(); private final List<PlaylogEvent> events=new ArrayList<>();
    /**
     * start is the first snapshot after login and stays null until then. latest is the most recent
     * snapshot. ticks counts only ticks that pass the active and player checks in tick.
     */
    private StatSnapshot start, latest; private String environment="Unknown world"; private boolean active; private int ticks;

    /**
     * The history is loaded before the screen key is registered, so the first opening already has
     * saved sessions. The list screen pulls its rows through this::rows, and each action returns a
     * status string.
     */
    public PlaylogNeoForge(IEventBus modBus) {
        load();
        NormetoClient.registerScreenKey(modBus, "key.normeto.playlog.open", GLFW.GLFW_KEY_O,
                () -> new NormetoListScreen(Component.translatable("screen.normeto.playlog"), this::rows,
                        List.of(
                                new NormetoListScreen.Action(Component.literal("Timeline"), this::openTimeline),
                                new NormetoListScreen.Action(Component.literal("Copy"), this::copySummary),
                                new NormetoListScreen.Action(Component.literal("Export JSON"), this::exportJson),
                                new NormetoListScreen.Action(Component.literal("Export CSV"), this::exportCsv)
                        )));
        NeoForge.EVENT_BUS.addListener(this::login);
        NeoForge.EVENT_BUS.addListener(this::logout);
        NeoForge.EVENT_BUS.addListener(this::tick);
    }

    private void login(ClientPlayerNetworkEvent.LoggingIn event) {
        Minecraft client=Minecraft.getInstance();
        // Every per-session field is reset here. The stats request is sent up front so that the
        // first sample, taken 20 qualifying ticks later, is more likely to see server values.
        active=true; start=null; latest=null; events.clear(); environment=environment(client); ticks=0; requestStats(client);
    }

    private void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing active first stops tick from sampling during the teardown.
        active=false;
        // A session is saved only if a baseline was taken. Logging out within the first 20
        // qualifying ticks therefore records nothing.
        if (start!=null) {
            // Without a player the last periodic snapshot serves as the end point. Events between
            // latest and end are captured only with a player, because their position comes from
            // it.
            StatSnapshot end=event.getPlayer()==null ? latest : snapshot(event.getPlayer());
            if (end != null) {
                if (latest != null && event.getPlayer() != null) captureEvents(latest, end, event.getPlayer());
                save(completedRecord(end));
            }
        }
        start=null; latest=null; ticks=0;
    }

    private void tick(ClientTickEvent.Post event) {
        Minecraft client=Minecraft.getInstance();
        // The pre-increment runs only after both checks pass, so the count pauses while inactive
        // or without a player. Sampling happens when the count reaches 20, 40 and so on.
        if (!active || client.player==null || ++ticks%20!=0) return;
        StatSnapshot current = snapshot(client.player);
        // The baseline produces no events. After it, latest is always set, so the else-if branch
        // diffs each new sample against the previous one.
        if (start == null) start = current;
        else if (latest != null) captureEvents(latest, current, client.player);
        latest = current;
        // Requesting after sampling lets the next sample, 20 ticks later, reflect the server's
        // reply.
        requestStats(client);
    }

    private List<String> rows() {
        // The player has joined but no baseline exists yet, so there is nothing to diff.
        if (active && start == null) return List.of("Synchronizing vanilla statistics…");
        PlaylogRecord current = currentRecord();
        if (current == null) return List.of("Join a world to begin a private local session.");
        return PlaylogReport.rows(current, start != null, journal.sessions());
    }

    /**
     * While a session runs, a fresh snapshot gives a live record. Otherwise this falls back to the
     * first saved session, or null when the journal is empty.
     */
    private PlaylogRecord currentRecord() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (start!=null && player!=null) return completedRecord(snapshot(player));
        return journal.sessions().isEmpty() ? null : journal.sessions().getFirst();
    }
    /**
     * Callers must have a non-null start, because its capture time opens the record.
     */
    private PlaylogRecord completedRecord(StatSnapshot end) {
        return new PlaylogRecord(start.capturedAt(), end.capturedAt(), environment, PlaySession.between(start, end), events);
    }
    /**
     * Every change found between two samples is tagged with the dimension id and block position at
     * the later sample. All events in one window therefore share that single location.
     */
    private void captureEvents(StatSnapshot previous, StatSnapshot current, LocalPlayer player) {
        BlockPos position = player.blockPosition();
        events.addAll(PlaylogTimeline.eventsBetween(previous, current, player.level().dimension().identifier().toString(),
                position.getX(), position.getY(), position.getZ()));
    }

    /**
     * Returns status text for the action. Nothing is written to the clipboard when there is no
     * session at all.
     */
    private String copySummary() {
        PlaylogRecord current=currentRecord();
        if (current==null) return "Nothing to copy yet";
        Minecraft.getInstance().keyboardHandler.setClipboard(PlaylogReport.summary(current));
        return "Summary copied to clipboard";
    }

    /**
     * The screen that is open now becomes the timeline's parent, and closing the timeline returns
     * to it. An empty string signals success.
     */
    private String openTimeline() {
        Minecraft client = Minecraft.getInstance();
        if (client.gui.screen() == null) return "Could not open timeline";
        client.gui.setScreen(new PlaylogTimelineScreen(client.gui.screen(), this::timelineBlocks));
        return "";
    }

    /**
     * The live record is included only while a baseline exists. Blocks from all records are then
     * sorted by start time, so the order of concatenation does not decide their placement.
     */
    private List<PlaylogEventBlock> timelineBlocks() {
        ArrayList<PlaylogRecord> records = new ArrayList<>();
        if (start != null) {
            PlaylogRecord current = currentRecord();
            if (current != null) records.add(current);
        }
        records.addAll(journal.sessions());
        return records.stream()
                .flatMap(record -> PlaylogTimeline.blocks(record).stream())
                .sorted(Comparator.comparing(PlaylogEventBlock::startedAt))
                .toList();
    }

    private String exportJson() {
        Path path=NormetoFiles.writeText("playlog-export","json",PlaylogReport.json(exportJournal()));
        return "Saved " + path.getFileName();
    }

    private String exportCsv() {
        Path path=NormetoFiles.writeText("playlog-export","csv",PlaylogReport.csv(exportJournal()));
        return "Saved " + path.getFileName();
    }

    /**
     * Builds a separate journal so the saved one is left alone. It walks the saved sessions from
     * last to first and adds the live record at the end.
     */
    private PlaylogJournal exportJournal() {
        PlaylogJournal exported=new PlaylogJournal();
        List<PlaylogRecord> saved = journal.sessions();
        for (int i = saved.size() - 1; i >= 0; i--) exported.add(saved.get(i));
        if (start != null) {
            PlaylogRecord current = currentRecord();
            if (current != null) exported.add(current);
        }
        return exported;
    }

    /**
     * Counters are inserted in this order: custom stats, type totals, filtered totals, per-id
     * details, then advancements. All of them come from the client's stat counter as last
     * received.
     */
    private static StatSnapshot snapshot(LocalPlayer player) {
        LinkedHashMap<String, Long> counters = new LinkedHashMap<>();
        TRACKED.forEach((name, stat) -> counters.put(name, (long) player.getStats().getValue(Stats.CUSTOM, stat)));
        counters.put("blocks mined", total(player, Stats.BLOCK_MINED));
        counters.put("items picked up", total(player, Stats.ITEM_PICKED_UP));
        counters.put("items crafted", total(player, Stats.ITEM_CRAFTED));
        counters.put("items used", total(player, Stats.ITEM_USED));
        counters.put("items broken", total(player, Stats.ITEM_BROKEN));
        counters.put("items dropped", total(player, Stats.ITEM_DROPPED));
        // Blocks placed counts ITEM_USED for BlockItem items. Food eaten counts ITEM_USED for
        // items whose default stack has the FOOD component. An item matching both tests is counted
        // in both.
        counters.put("blocks placed", filteredItemTotal(player, BlockItem.class, false));
        counters.put("food eaten", filteredItemTotal(player, null, true));
        addDetails(player, counters, Stats.BLOCK_MINED, "block-mined");
        addDetails(player, counters, Stats.ITEM_PICKED_UP, "item-picked");
        addDetails(player, counters, Stats.ITEM_CRAFTED, "item-crafted");
        addDetails(player, counters, Stats.ITEM_BROKEN, "item-broken");
        addDetails(player, counters, Stats.ITEM_DROPPED, "item-dropped");
        addFilteredItemDetails(player, counters);
        addDetails(player, counters, Stats.ENTITY_KILLED, "mob-killed");
        addAdvancements(counters);
        return new StatSnapshot(Instant.now(), counters);
    }
    /**
     * Sums the value of every stat the type yields, including zeros, widening each value to long.
     */
    private static <T> long total(LocalPlayer player, StatType<T> type) {
        long result=0;
        for (Stat<T> stat : type) result+=player.getStats().getValue(stat);
        return result;
    }
    /**
     * A null itemClass disables the class test, and food adds the FOOD test. A stat counts when
     * either test matches, so (BlockItem.class, false) counts block items only.
     */
    private static long filteredItemTotal(LocalPlayer player, Class<?> itemClass, boolean food) {
        long result = 0;
        for (Stat<net.minecraft.world.item.Item> stat : Stats.ITEM_USED) {
            net.minecraft.world.item.Item item = stat.getValue();
            if ((itemClass != null && itemClass.isInstance(item)) || (food && item.getDefaultInstance().has(DataComponents.FOOD))) result += player.getStats().getValue(stat);
        }
        return result;
    }
    /**
     * Only positive values become keys, so a missing detail key means zero. Each key combines the
     * group with the registry id of the stat's subject.
     */
    private static <T> void addDetails(LocalPlayer player, Map<String, Long> counters, StatType<T> type, String group) {
        for (Stat<T> stat : type) {
            int value = player.getStats().getValue(stat);
            if (value > 0) counters.put(PlaylogReport.detailKey(group, String.valueOf(type.getRegistry().getKey(stat.getValue()))), (long) value);
        }
    }
    /**
     * A single pass over ITEM_USED writes both the block-placed and the food-eaten detail keys,
     * using the same tests as filteredItemTotal.
     */
    private static void addFilteredItemDetails(LocalPlayer player, Map<String, Long> counters) {
        for (Stat<net.minecraft.world.item.Item> stat : Stats.ITEM_USED) {
            int value = player.getStats().getValue(stat);
            if (value <= 0) continue;
            net.minecraft.world.item.Item item = stat.getValue();
            String id = String.valueOf(Stats.ITEM_USED.getRegistry().getKey(item));
            if (item instanceof BlockItem) counters.put(PlaylogReport.detailKey("block-placed", id), (long) value);
            if (item.getDefaultInstance().has(DataComponents.FOOD)) counters.put(PlaylogReport.detailKey("food-eaten", id), (long) value);
        }
    }
    /**
     * Reads the client's progress map by reflection and stores 1 for each advancement that is
     * done. The key is the display title, or the id when there is no display. Two advancements
     * with the same title collapse into one key.
     */
    private static void addAdvancements(Map<String, Long> counters) {
        net.minecraft.client.multiplayer.ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null || ADVANCEMENT_PROGRESS == null) return;
        try {
            Object raw = ADVANCEMENT_PROGRESS.get(connection.getAdvancements());
            if (!(raw instanceof Map<?, ?> progress)) return;
            for (Map.Entry<?, ?> entry : progress.entrySet()) {
                if (entry.getKey() instanceof AdvancementHolder holder
                        && entry.getValue() instanceof AdvancementProgress advancement
                        && advancement.isDone()) {
                    String name = holder.value().display()
                            .map(info -> info.getTitle().getString()).orElse(holder.id().toString());
                    counters.put(PlaylogReport.detailKey("advancement", name), 1L);
                }
            }
        } catch (IllegalAccessException ignored) {
            // Advancement details are skipped when the progress field cannot be read.
        }
    }
    /**
     * Takes the first declared field whose type is a Map. A RuntimeException from setAccessible
     * yields null instead of failing class loading.
     */
    private static Field advancementProgressField() {
        for (Field field : ClientAdvancements.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return field;
                } catch (RuntimeException ignored) {
                    return null;
                }
            }
        }
        return null;
    }
    /**
     * Without a connection this does nothing, so sampling simply reuses the stats already held.
     */
    private static void requestStats(Minecraft client) {
        net.minecraft.client.multiplayer.ClientPacketListener connection = client.getConnection();
        if (connection!=null) connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
    }
    /**
     * Singleplayer uses the level name. Multiplayer uses the server-list name, falling back when
     * it is blank or there is no server data.
     */
    private static String environment(Minecraft client) {
        IntegratedServer server=client.getSingleplayerServer();
        if (server!=null) return server.getWorldData().getLevelName();
        ServerData remote=client.getCurrentServer();
        return remote!=null && !remote.name.isBlank() ? remote.name : "Unknown server";
    }
    /**
     * When the history is empty, this migrates the older single-session file. Only numeric deltas
     * are kept, and a negative duration is clamped to zero. The end time is set to now because no
     * timestamp is read from the old file. Writing the history back means later loads find it
     * non-empty and skip this import.
     */
    private void load() {
        journal = PlaylogJournal.fromMap(NormetoFiles.readObject("playlog-history"));
        if (!journal.sessions().isEmpty()) return;
        Map<String,Object> legacy=NormetoFiles.readObject("playlog-last-session");
        if (!(legacy.get("deltas") instanceof Map<?,?> map)) return;
        LinkedHashMap<String,Long> deltas=new LinkedHashMap<>();
        map.forEach((k,v)->{ if(v instanceof Number n) deltas.put(String.valueOf(k), n.longValue()); });
        Duration duration=Duration.ofSeconds(legacy.get("durationSeconds") instanceof Number n ? Math.max(0, n.longValue()) : 0);
        Instant ended=Instant.now();
        journal.add(new PlaylogRecord(ended.minus(duration), ended, "Imported legacy session", new PlaySession(duration, deltas,
                Boolean.TRUE.equals(legacy.get("counterReset")))));
        NormetoFiles.writeObject("playlog-history", journal.toMap());
    }
    /**
     * The whole journal is rewritten on each save, not just the new record.
     */
    private void save(PlaylogRecord record) {
        journal.add(record);
        NormetoFiles.writeObject("playlog-history", journal.toMap());
    }
}
