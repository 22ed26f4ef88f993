// Stand-in for the game's connection (not a server): records the packets sent and holds the
// advancements.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    private final ClientAdvancements advancements = new ClientAdvancements();
    private final List<Object> sent = new ArrayList<>();

    public ClientAdvancements m_105145_() { return advancements; }

    public void m_104955_(Object packet) { sent.add(packet); }

    public List<Object> sent() { return sent; }
}
