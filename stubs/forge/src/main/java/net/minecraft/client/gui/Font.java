// Stand-in for the game's Font (not the game): every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) { return text.length() * 6; }

    public String m_92834_(String text, int width) {
        return text.substring(0, Math.min(text.length(), width / 6));
    }
}
