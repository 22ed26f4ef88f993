/*
 * Takes the NeoForge build of the playlog mod through one short session and prints what a player
 * would see. The game directory becomes a fresh temporary folder and the English strings are
 * loaded. The mod is then built around a mod bus made here, and key registration is posted onto
 * that bus. Statistics rise in two bursts with a move to the_nether between them. The O key then
 * opens the screen, which is worked through its button labels.
 */
package dev.normeto.examples.neoforge;

import dev.normeto.playlog.neoforge.PlaylogNeoForge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Plays the game's part around the real PlaylogNeoForge on the stand-in client: a world, some
 * statistics raised between ticks, and the summary screen used as a player would, printed.
 */
public final class PlayNeoForge {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();

    public static void main(String[] args) throws IOException, InterruptedException {
        Path game = Files.createTempDirectory("playlog-game");
        // Every file the mod saves, and every path printFile reads, sits in the normeto folder
        // below this directory.
        FMLPaths.setGameDir(game);
        Language.load(PlaylogNeoForge.class.getResourceAsStream("/assets/normeto_playlog/lang/en_us.json"));
        // The mod bus is built here and handed to the constructor, which adds its listeners to it.
        IEventBus modBus = BusBuilder.builder().build();
        new PlaylogNeoForge(modBus);
        // Posted only after construction, so any key listeners registered on modBus exist to
        // receive it.
        modBus.post(new RegisterKeyMappingsEvent());

        Block stone = Registry.register(BuiltInRegistries.BLOCK, "stone", new Block());
        Item cobblestone = Registry.register(BuiltInRegistries.ITEM, "cobblestone", new BlockItem(stone));
        Item bread = Registry.register(BuiltInRegistries.ITEM, "bread", new Item(DataComponents.FOOD));
        EntityType<?> zombie = Registry.register(BuiltInRegistries.ENTITY_TYPE, "zombie", new EntityType<>());

        MINECRAFT.join("Example World", true);
        ticks(20);
        StatsCounter stats = MINECRAFT.player.getStats();
        stats.increment(Stats.BLOCK_MINED.get(stone), 12);
        stats.increment(Stats.ITEM_PICKED_UP.get(cobblestone), 12);
        stats.increment(Stats.CUSTOM.get(Stats.WALK_ONE_CM), 1850);
        ticks(20);
        MINECRAFT.player.moveTo("the_nether", 140, 64, -30);
        stats.increment(Stats.ENTITY_KILLED.get(zombie), 1);
        stats.increment(Stats.CUSTOM.get(Stats.DAMAGE_DEALT), 85);
        stats.increment(Stats.ITEM_USED.get(bread), 2);
        stats.increment(Stats.ITEM_USED.get(cobblestone), 9);
        ticks(20);

        // This just queues the press; the one tick after it gives a tick listener the chance to
        // take the click and open the screen.
        KeyMapping.click(GLFW.GLFW_KEY_O);
        ticks(1);
        show("Summary screen", 0, 0);
        press("Timeline");
        show("Timeline, pointer on the first card", 100, 200);
        press("Back to summary");
        // Copy fills the keyboard handler's clipboard, and message() then reads back the status
        // line the screen shows.
        press("Copy");
        System.out.println("== " + message() + "\n" + MINECRAFT.keyboardHandler.getClipboard());
        press("Export JSON");
        printFile(game, message());
        press("Export CSV");
        printFile(game, message());
        // Leaving saves the history file under its fixed name, so that file is printed last.
        MINECRAFT.leave();
        printFile(game, "Saved playlog-history.json");
    }

    /** Runs client ticks at the game's pace of 20 a second. */
    private static void ticks(int count) throws InterruptedException {
        for (int tick = 0; tick < count; tick++) {
            MINECRAFT.tick();
            // The sleep lets wall-clock time pass, about a second per twenty ticks, for anything
            // stamped with the clock.
            Thread.sleep(50);
        }
    }

    /**
     * Presses the first child of the open screen whose label text matches exactly; no match makes
     * orElseThrow throw NoSuchElementException.
     */
    private static void press(String label) {
        MINECRAFT.gui.screen().children().stream()
                .filter(button -> button.getMessage().getString().equals(label))
                .findFirst().orElseThrow().onPress();
    }

    /**
     * Fills a fresh GuiGraphicsExtractor from the open screen at partial tick 1.0 and returns it
     * for reading.
     */
    private static GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        MINECRAFT.gui.screen().extractRenderState(graphics, mouseX, mouseY, 1.0F);
        return graphics;
    }

    /** Prints the open screen's texts and tooltip, drawn with the pointer at mouseX, mouseY. */
    private static void show(String heading, int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = render(mouseX, mouseY);
        System.out.println("== " + heading);
        graphics.texts().forEach(text -> System.out.println("  " + text));
        graphics.tooltip().forEach(line -> System.out.println("  | " + line));
    }

    /** The message under the summary screen's rows, the last text it draws. */
    private static String message() {
        List<String> texts = render(0, 0).texts();
        // Throws IndexOutOfBoundsException when the screen drew no text.
        return texts.get(texts.size() - 1);
    }

    /** Prints the file that a "Saved <file name>" message names. */
    private static void printFile(Path game, String message) throws IOException {
        Path file = game.resolve("normeto").resolve(message.substring("Saved ".length()));
        System.out.println("== " + file + "\n" + Files.readString(file));
    }
}
