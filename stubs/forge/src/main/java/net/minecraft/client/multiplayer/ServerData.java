// Stand-in for the game's ServerData (not the game): a server list entry's name.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String f_105362_;

    public ServerData(String name) { this.f_105362_ = name; }
}
