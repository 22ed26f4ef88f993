// Stand-in for the game's LocalPlayer (not the game): statistics, block position, level and
// connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.level.Level;

public class LocalPlayer {
    public final ClientPacketListener connection = new ClientPacketListener();
    private final StatsCounter stats = new StatsCounter();
    private Level level = new Level("overworld");
    private BlockPos position = new BlockPos(0, 64, 0);

    public StatsCounter m_108630_() { return stats; }

    public BlockPos m_20183_() { return position; }

    public Level m_9236_() { return level; }

    /** Host: the player moves to a dimension and block. */
    public void moveTo(String dimension, int x, int y, int z) {
        level = new Level(dimension);
        position = new BlockPos(x, y, z);
    }
}
