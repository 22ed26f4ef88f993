// Stand-in for the Minecraft client (not the game): the local player, the world or server joined,
// the clipboard and the screen holder, with the host's calls that play the game's part.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font f_91062_ = new Font();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;

    public static Minecraft m_91087_() { return INSTANCE; }

    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : f_91074_.connection; }

    public IntegratedServer m_91092_() { return singleplayerServer; }

    public ServerData m_91089_() { return currentServer; }

    /** Sets a new screen up with the window's size, as the game does. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 854, 480);
    }

    /** Host: joins a singleplayer world, or a server entry of that name, with a new player. */
    public void join(String name, boolean singleplayer) {
        singleplayerServer = singleplayer ? new IntegratedServer(name) : null;
        currentServer = singleplayer ? null : new ServerData(name);
        f_91074_ = new LocalPlayer();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
    }

    /** Host: leaves the world; the game closes any screen. */
    public void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91074_ = null;
        singleplayerServer = null;
        currentServer = null;
        m_91152_(null);
    }

    /** Host: one client tick, which posts ClientTickEvent for its START, ticks the open screen, then END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
