/*
 * Drives the Forge mod end to end through the client's own calls. start points the game directory
 * at a temporary folder and constructs the mod. join, tick and leave play a session, and open
 * presses O and ticks once. render, texts and message then read back what the open screen draws,
 * while read and sessions parse the files written under the normeto folder. Each test calls start
 * itself, because every test gets a fresh directory.
 */
package dev.normeto.playlog.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.normeto.core.json.Json;
import dev.normeto.platform.forge.core.ForgeListScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * Each job through the real PlaylogForge, driven as the game drives it on the stand-in 1.20.1 client.
 * The mods of earlier tests stay on the buses, but the newest one registers the O key and writes
 * its files last.
 */
class PlaylogForgeTest {
    /**
     * One client instance serves every test, so the leave after each test is what clears the
     * player, the world and the screen between them.
     */
    private static final Minecraft MINECRAFT = Minecraft.m_91087_();
    private static final Block STONE = Registry.register(BuiltInRegistries.BLOCK, "stone", new Block());
    @TempDir
    Path game;

    @BeforeAll
    static void loadLanguage() {
        // The button labels that press looks up, and the texts compared below, come from the
        // English language file loaded here.
        Language.load(PlaylogForge.class.getResourceAsStream("/assets/normeto_playlog/lang/en_us.json"));
    }

    @AfterEach
    void leave() {
        // Leaving posts LoggingOut, which ends the session, and it closes any screen before the
        // next test.
        if (MINECRAFT.f_91074_ != null) MINECRAFT.leave();
    }

    @Test
    void startImportsTheLegacySessionOnce() throws IOException {
        Files.createDirectories(game.resolve("normeto"));
        // The non-numeric "note" delta is expected to be dropped. The two timestamps are copied
        // from the result because their values are not fixed here.
        Files.writeString(game.resolve("normeto/playlog-last-session.json"),
                "{\"durationSeconds\": 90, \"deltas\": {\"jumps\": 7, \"note\": \"x\"}, \"counterReset\": true}");
        start();
        // The second start reads the same legacy file but must not add a second session.
        start();
        List<?> sessions = (List<?>) read("playlog-history.json").get("sessions");
        assertEquals(1, sessions.size());
        // The parsed JSON gives whole numbers as Long, hence 90L and 7L.
        assertEquals(Map.of("startedAt", ((Map<?, ?>) sessions.get(0)).get("startedAt"),
                "endedAt", ((Map<?, ?>) sessions.get(0)).get("endedAt"), "environment", "Imported legacy session",
                "durationSeconds", 90L, "deltas", Map.of("jumps", 7L), "counterReset", true, "events", List.of()),
                sessions.get(0));
    }

    @Test
    void aSessionIsRecordedFromStatisticsAndSavedNewestFirst() throws IOException {
        start();
        MINECRAFT.join("Old World", true);
        // Twenty ticks after a join let the session take its baseline; the summary test shows that
        // nineteen are not enough.
        ticks(20);
        MINECRAFT.leave();
        MINECRAFT.join("Record World", true);
        ticks(20);
        MINECRAFT.f_91074_.m_108630_().increment(Stats.f_12949_.get(STONE), 3);
        MINECRAFT.f_91074_.moveTo("the_nether", 8, 70, -8);
        MINECRAFT.f_91074_.connection.m_105145_().update(new Advancement(new ResourceLocation("story/mine_stone"),
                new DisplayInfo(Component.m_237113_("Stone Age"))), new AdvancementProgress(true));
        // The mined stone and the completed advancement are both seen on these ticks. Their events
        // therefore carry the nether position 8, 70, -8, with the dimension given the minecraft
        // prefix.
        ticks(20);
        // These jumps come after the last tick yet still appear in the deltas, so leaving takes
        // one final reading. Being jumps, they produce no event.
        MINECRAFT.f_91074_.m_108630_().increment(Stats.f_12988_.get(Stats.f_12926_), 2);
        MINECRAFT.leave();
        List<Map<?, ?>> sessions = sessions("playlog-history.json");
        assertEquals(List.of("Record World", "Old World"), sessions.stream().map(session -> session.get("environment")).toList());
        assertEquals(Map.of("blocks mined", 3L, "detail:block-mined:minecraft:stone", 3L, "jumps", 2L,
                "detail:advancement:Stone Age", 1L),
                sessions.get(0).get("deltas"));
        assertEquals(Set.of(List.of("minecraft:the_nether", 8L, 70L, -8L, "Mined Stone", 3L),
                List.of("minecraft:the_nether", 8L, 70L, -8L, "Advancement: Stone Age", 1L)),
                ((List<?>) sessions.get(0).get("events")).stream().map(raw -> (Map<?, ?>) raw)
                        .map(event -> List.of(event.get("dimension"), event.get("x"), event.get("y"), event.get("z"),
                                event.get("description"), event.get("amount"))).collect(Collectors.toSet()));
    }

    @Test
    void pressingOShowsTheSummaryBeforeDuringAndAfterASession() {
        start();
        open();
        assertEquals(List.of("Normeto Playlog", "Join a world to begin a private local session."), texts());
        MINECRAFT.join("Summary World", true);
        // The 18 ticks plus the one inside open make 19, which is still short of the baseline.
        ticks(18);
        open();
        assertEquals("Synchronizing vanilla statistics…", texts().get(1));
        ticks(20);
        assertEquals("Current session · 0h 00m 00s", texts().get(1));
        assertEquals("World/server: Summary World", texts().get(2));
        MINECRAFT.leave();
        open();
        assertTrue(texts().get(1).startsWith("Last session · "));
        assertTrue(texts().contains("Recent history (1 saved sessions)"));
    }

    @Test
    void theTimelineShowsCardsScrollsAndGoesBack() {
        start();
        MINECRAFT.join("Timeline World", true);
        ticks(20);
        // Each card sits 100 blocks from the last and mines one more stone than the one before.
        // The result is six single-event cards with amounts 1 to 6.
        for (int card = 1; card <= 6; card++) {
            MINECRAFT.f_91074_.moveTo("overworld", card * 100, 64, 0);
            MINECRAFT.f_91074_.m_108630_().increment(Stats.f_12949_.get(STONE), card);
            ticks(20);
        }
        open();
        Screen summary = MINECRAFT.f_91080_;
        press("Timeline");
        assertInstanceOf(PlaylogTimelineScreen.class, MINECRAFT.f_91080_);
        List<Integer> fills = new ArrayList<>();
        // This GuiGraphics records the color of each fill call, so the first fill drawn can be
        // checked.
        MINECRAFT.f_91080_.m_88315_(new GuiGraphics() {
            @Override
            public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(color); }
        }, 0, 0, 1.0F);
        assertEquals(0xE0101218, fills.get(0));
        // The newest card, at × 6, is in view. The first card, whose amount of 1 shows with no
        // multiplier, only appears once "<" is pressed.
        assertTrue(texts().contains("Mined Stone × 6"));
        assertFalse(texts().contains("Mined Stone"));
        press("<");
        assertTrue(texts().contains("Mined Stone"));
        // Hovering at 40, 190 gives the first card's tooltip. Lines containing a colon are
        // dropped, so only the header and location are compared; a single event takes the singular
        // form.
        assertEquals(List.of("Mining · 1 event", "Overworld · 100, 64, 0"), render(40, 190).tooltip().stream()
                .filter(line -> !line.contains(":")).toList());
        // A scroll of -1 at 400, 200 moves the first card out of view again.
        MINECRAFT.f_91080_.m_6050_(400, 200, -1);
        assertFalse(texts().contains("Mined Stone"));
        press("Back to summary");
        assertSame(summary, MINECRAFT.f_91080_);
    }

    @Test
    void copyPutsTheSummaryOnTheClipboard() {
        start();
        open();
        press("Copy");
        assertEquals("Nothing to copy yet", message());
        MINECRAFT.join("Copy World", true);
        ticks(20);
        MINECRAFT.f_91074_.m_108630_().increment(Stats.f_12949_.get(STONE), 4);
        open();
        press("Copy");
        assertEquals("Summary copied to clipboard", message());
        List<String> copied = MINECRAFT.f_91068_.getClipboard().lines().toList();
        assertEquals("Normeto Playlog", copied.get(0));
        assertTrue(copied.get(1).startsWith("Copy World · "));
        assertTrue(copied.contains("Top blocks mined: Stone × 4"));
    }

    @Test
    void exportJsonWritesTheSavedAndTheLiveSessions() throws IOException {
        playSavedAndLiveSessions();
        press("Export JSON");
        String message = message();
        // The file name holds eight digits and then six. The rest of the message after "Saved " is
        // the file name inside the normeto folder.
        assertTrue(message.matches("Saved playlog-export-\\d{8}-\\d{6}\\.json"), message);
        List<Map<?, ?>> sessions = sessions(message.substring("Saved ".length()));
        // The live session is exported ahead of the saved one, and only its 5 jumps appear as
        // deltas.
        assertEquals(List.of("Live World", "Saved World"), sessions.stream().map(session -> session.get("environment")).toList());
        assertEquals(Map.of("jumps", 5L), sessions.get(0).get("deltas"));
    }

    @Test
    void exportCsvWritesTheSavedAndTheLiveSessions() throws IOException {
        playSavedAndLiveSessions();
        press("Export CSV");
        String message = message();
        assertTrue(message.matches("Saved playlog-export-\\d{8}-\\d{6}\\.csv"), message);
        List<String> lines = Files.readAllLines(game.resolve("normeto").resolve(message.substring("Saved ".length())));
        // There are three lines: a header and one row per session. The live row ends with its
        // jumps metric and 5. The saved session has no deltas, yet it still gets a row, ending in
        // an empty name and 0.
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).startsWith("\"metric\",") && lines.get(1).endsWith(",\"Live World\",\"0\",\"\",\"\",\"\",\"\",\"\",\"jumps\",\"5\""), lines.get(1));
        assertTrue(lines.get(2).endsWith(",\"Saved World\",\"0\",\"\",\"\",\"\",\"\",\"\",\"\",\"0\""), lines.get(2));
    }

    /**
     * Leaves behind a saved session with no deltas, a live session with 5 jumps, and the summary
     * open so the export buttons can be pressed.
     */
    private void playSavedAndLiveSessions() {
        start();
        MINECRAFT.join("Saved World", true);
        ticks(20);
        MINECRAFT.leave();
        MINECRAFT.join("Live World", true);
        ticks(20);
        MINECRAFT.f_91074_.m_108630_().increment(Stats.f_12988_.get(Stats.f_12926_), 5);
        open();
    }

    private void start() {
        FMLPaths.setGameDir(game);
        new PlaylogForge();
        // The mod event bus is shared, so this event reaches every mod built so far. Each
        // registration of O replaces the last one, which is why the newest mod answers the key.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());
    }

    private static void ticks(int count) {
        // Each tick posts START, ticks the open screen, then posts END.
        for (int tick = 0; tick < count; tick++) MINECRAFT.tick();
    }

    private static void open() {
        // The click only raises the count on the registered mapping. The tick that follows lets
        // the mod consume the click and open the summary.
        KeyMapping.click(GLFW.GLFW_KEY_O);
        ticks(1);
        assertInstanceOf(ForgeListScreen.class, MINECRAFT.f_91080_);
    }

    private static void press(String label) {
        // Calls onPress on the first child with exactly that label, and fails the test if there is
        // none.
        MINECRAFT.f_91080_.children().stream().filter(button -> button.getMessage().getString().equals(label))
                .findFirst().orElseThrow().onPress();
    }

    private static GuiGraphics render(int mouseX, int mouseY) {
        // A fresh graphics object is made per call, so its texts and tooltip hold a single frame
        // only.
        GuiGraphics graphics = new GuiGraphics();
        MINECRAFT.f_91080_.m_88315_(graphics, mouseX, mouseY, 1.0F);
        return graphics;
    }

    private static List<String> texts() {
        return render(0, 0).texts();
    }

    private static String message() {
        List<String> texts = texts();
        return texts.get(texts.size() - 1);
    }

    private Map<String, Object> read(String file) throws IOException {
        return Json.read(Files.readString(game.resolve("normeto").resolve(file)));
    }

    @SuppressWarnings("unchecked")
    private List<Map<?, ?>> sessions(String file) throws IOException {
        return (List<Map<?, ?>>) read(file).get("sessions");
    }
}
