// Stand-in for the game's singleplayer server (not a server): only its world data.
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(String levelName) { worldData = new WorldData(levelName); }

    public WorldData m_129910_() { return worldData; }
}
