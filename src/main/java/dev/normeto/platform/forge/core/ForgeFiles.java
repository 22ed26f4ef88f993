/*
 * Stores JSON objects and time-stamped text exports in the normeto folder of the game directory,
 * creating the folder on each write. Reading turns a missing file or bad JSON into an empty map,
 * while a write failure is rethrown as UncheckedIOException.
 */
package dev.normeto.platform.forge.core;

import dev.normeto.core.json.Json;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

/** Normeto's files, all in the "normeto" folder of the game directory. */
public final class ForgeFiles {
    /**
     * Second precision in the system zone, so a csv export named playlog becomes playlog-<eight
     * digits>-<six digits>.csv.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("uuuuMMdd-HHmmss")
            .withZone(ZoneId.systemDefault());

    private ForgeFiles() {}

    /** Reads name.json; a missing or unreadable file gives an empty map. */
    public static Map<String, Object> readObject(String name) {
        try {
            // Catching RuntimeException also covers the JsonParseException that Json.read throws
            // for text that is not an object.
            return Json.read(Files.readString(folder().resolve(name + ".json")));
        } catch (IOException | RuntimeException unreadable) {
            return new LinkedHashMap<>();
        }
    }

    public static void writeObject(String name, Map<String, Object> value) {
        write(folder().resolve(name + ".json"), Json.write(value));
    }

    /** Writes name-<local time>.extension, so an export never replaces an earlier one. */
    public static Path writeText(String name, String extension, String text) {
        return write(folder().resolve(name + "-" + STAMP.format(Instant.now()) + "." + extension), text);
    }

    private static Path write(Path path, String text) {
        try {
            Files.createDirectories(path.getParent());
            return Files.writeString(path, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path folder() {
        // Resolved on every call, so a game directory set after this class loads, as the examples
        // do, is still used.
        return FMLPaths.GAMEDIR.get().resolve("normeto");
    }
}
