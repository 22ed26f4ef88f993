// Stand-in for the game's KeyboardHandler (not the game): a clipboard held in memory.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void m_90911_(String text) { clipboard = text; }

    public String getClipboard() { return clipboard; }
}
