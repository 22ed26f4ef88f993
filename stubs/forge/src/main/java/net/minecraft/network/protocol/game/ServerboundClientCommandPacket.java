// Stand-in for the game's client command packet (not the game).
package net.minecraft.network.protocol.game;

public record ServerboundClientCommandPacket(Action action) {
    public enum Action { REQUEST_STATS }
}
