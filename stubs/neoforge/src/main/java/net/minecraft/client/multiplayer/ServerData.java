// Stand-in for the game's ServerData (not the game): a server list entry's name.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;

    public ServerData(String name) { this.name = name; }
}
