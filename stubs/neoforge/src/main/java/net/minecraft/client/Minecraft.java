// Stand-in for the Minecraft client (not the game): the local player, the world or server joined,
// the clipboard and the screen holder, with the host's calls that play the game's part.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public LocalPlayer player;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;

    public static Minecraft getInstance() { return INSTANCE; }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public ServerData getCurrentServer() { return currentServer; }

    /** Host: joins a singleplayer world, or a server entry of that name, with a new player. */
    public void join(String name, boolean singleplayer) {
        singleplayerServer = singleplayer ? new IntegratedServer(name) : null;
        currentServer = singleplayer ? null : new ServerData(name);
        player = new LocalPlayer();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Host: leaves the world; the game closes any screen. */
    public void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        player = null;
        singleplayerServer = null;
        currentServer = null;
        gui.setScreen(null);
    }

    /** Host: one client tick, which ticks the open screen and then posts ClientTickEvent.Post. */
    public void tick() {
        if (gui.screen() != null) gui.screen().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
