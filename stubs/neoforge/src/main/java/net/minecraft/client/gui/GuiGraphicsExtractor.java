// Stand-in for the game's GuiGraphicsExtractor (not the renderer): it draws nothing and records the
// text and the tooltip it is given, so a host can print what a screen shows. As in the game, text
// whose colour has no alpha is not drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> texts = new ArrayList<>();
    private List<String> tooltip = List.of();

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void outline(int x, int y, int width, int height, int color) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    public void text(Font font, String text, int x, int y, int color) {
        if (color >>> 24 != 0) texts.add(text);
    }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x, y, color); }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = lines.stream().map(Component::getString).toList();
    }

    public List<String> texts() { return texts; }

    public List<String> tooltip() { return tooltip; }
}
