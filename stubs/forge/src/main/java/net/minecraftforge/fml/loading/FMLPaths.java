// Stand-in for Forge's FMLPaths (not the loader): the game directory that the host sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private static Path gameDir = Path.of(".");

    public Path get() { return gameDir; }

    /** Host: the game directory of this run. */
    public static void setGameDir(Path directory) { gameDir = directory; }
}
