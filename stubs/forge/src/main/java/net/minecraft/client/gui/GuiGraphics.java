// Stand-in for the game's GuiGraphics (not the renderer): it draws nothing and records the text
// and the tooltip it is given, so a host can print what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> texts = new ArrayList<>();
    private List<String> tooltip = List.of();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public void m_280588_(int x1, int y1, int x2, int y2) {}

    public void m_280618_() {}

    public int m_280488_(Font font, String text, int x, int y, int color) {
        texts.add(text);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) { texts.add(text); }

    public void m_280653_(Font font, Component text, int x, int y, int color) { texts.add(text.getString()); }

    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        tooltip = lines.stream().map(Component::getString).toList();
    }

    public List<String> texts() { return texts; }

    public List<String> tooltip() { return tooltip; }
}
