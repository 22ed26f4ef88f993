/*
 * Runs the Forge build of the playlog mod through one short session and prints what a player would
 * see. It points the game directory at a fresh temporary folder, loads the English strings, builds
 * the mod and then fires key registration on the mod bus. Statistics rise in two bursts, each
 * followed by a second of ticks. The O key then opens the screen, which is driven through its
 * button labels alone.
 */
package dev.normeto.examples.forge;

import dev.normeto.playlog.forge.PlaylogForge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import org.lwjgl.glfw.GLFW;

/**
 * Plays the game's part around the real PlaylogForge on the stand-in client: a world, some
 * statistics raised between ticks, and the summary screen used as a player would, printed.
 */
public final class PlayForge {
    private static final Minecraft MINECRAFT = Minecraft.m_91087_();

    public static void main(String[] args) throws IOException, InterruptedException {
        Path game = Files.createTempDirectory("playlog-game");
        // Set before anything saves: the mod's files go to the normeto folder below this
        // directory, which is where printFile looks.
        FMLPaths.setGameDir(game);
        Language.load(PlaylogForge.class.getResourceAsStream("/assets/normeto_playlog/lang/en_us.json"));
        new PlaylogForge();
        // Posted after the constructor, so any listeners it added on the mod bus are in place to
        // receive it.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());

        Block stone = Registry.register(BuiltInRegistries.BLOCK, "stone", new Block());
        Item cobblestone = Registry.register(BuiltInRegistries.ITEM, "cobblestone", new BlockItem(stone));
        Item bread = Registry.register(BuiltInRegistries.ITEM, "bread", new Item(true));
        EntityType<?> zombie = Registry.register(BuiltInRegistries.ENTITY_TYPE, "zombie", new EntityType<>());

        // Joined first, since the counter below is read from MINECRAFT.f_91074_.
        MINECRAFT.join("Example World", true);
        ticks(20);
        StatsCounter stats = MINECRAFT.f_91074_.m_108630_();
        stats.increment(Stats.f_12949_.get(stone), 12);
        stats.increment(Stats.f_12984_.get(cobblestone), 12);
        stats.increment(Stats.f_12988_.get(Stats.f_12994_), 1850);
        ticks(20);
        // Moved between the two bursts, so the second one happens in another dimension and place.
        MINECRAFT.f_91074_.moveTo("the_nether", 140, 64, -30);
        stats.increment(Stats.f_12986_.get(zombie), 1);
        stats.increment(Stats.f_12988_.get(Stats.f_12928_), 85);
        stats.increment(Stats.f_12982_.get(bread), 2);
        stats.increment(Stats.f_12982_.get(cobblestone), 9);
        ticks(20);

        // This only records the press; the single tick after it lets a client tick listener take
        // the click and open the screen.
        KeyMapping.click(GLFW.GLFW_KEY_O);
        ticks(1);
        show("Summary screen", 0, 0);
        press("Timeline");
        show("Timeline, pointer on the first card", 100, 200);
        press("Back to summary");
        press("Copy");
        System.out.println("== " + message() + "\n" + MINECRAFT.f_91068_.getClipboard());
        press("Export JSON");
        printFile(game, message());
        press("Export CSV");
        printFile(game, message());
        // Leaving the world is what saves the history file, which is why it is printed only after
        // this call.
        MINECRAFT.leave();
        printFile(game, "Saved playlog-history.json");
    }

    /** Runs client ticks at the game's pace of 20 a second. */
    private static void ticks(int count) throws InterruptedException {
        for (int tick = 0; tick < count; tick++) {
            MINECRAFT.tick();
            Thread.sleep(50);
        }
    }

    /**
     * Presses the first widget whose label text equals label exactly; if none does, orElseThrow
     * throws NoSuchElementException and ends the run.
     */
    private static void press(String label) {
        MINECRAFT.f_91080_.children().stream()
                .filter(button -> button.getMessage().getString().equals(label))
                .findFirst().orElseThrow().onPress();
    }

    /**
     * Draws the open screen into a fresh GuiGraphics at partial tick 1.0, so its recorded texts
     * can be read.
     */
    private static GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        MINECRAFT.f_91080_.m_88315_(graphics, mouseX, mouseY, 1.0F);
        return graphics;
    }

    /** Prints the open screen's texts and tooltip, drawn with the pointer at mouseX, mouseY. */
    private static void show(String heading, int mouseX, int mouseY) {
        GuiGraphics graphics = render(mouseX, mouseY);
        System.out.println("== " + heading);
        graphics.texts().forEach(text -> System.out.println("  " + text));
        graphics.tooltip().forEach(line -> System.out.println("  | " + line));
    }

    /** The message under the summary screen's rows, the last text it draws. */
    private static String message() {
        List<String> texts = render(0, 0).texts();
        return texts.get(texts.size() - 1);
    }

    /** Prints the file that a "Saved <file name>" message names. */
    private static void printFile(Path game, String message) throws IOException {
        // For example, Saved playlog-history.json gives game/normeto/playlog-history.json.
        Path file = game.resolve("normeto").resolve(message.substring("Saved ".length()));
        System.out.println("== " + file + "\n" + Files.readString(file));
    }
}
