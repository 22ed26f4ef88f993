package dev.normeto.platform.neoforge.core;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A title over rows of text, reloaded about once a second, with one button per action below. The
 * mouse wheel scrolls rows that do not fit.
 */
public final class NormetoListScreen extends Screen {
    private static final int ROW_HEIGHT = 11;
    private static final int ROWS_TOP = 28;
    private static final int BUTTON_WIDTH = 96;

    private final Supplier<List<String>> source;
    private final List<Action> actions;
    private List<String> rows = List.of();
    private String message = "";
    private int scroll;
    private int refreshTicks;

    public NormetoListScreen(Component title, Supplier<List<String>> rows, List<Action> actions) {
        super(title);
        this.source = Objects.requireNonNull(rows, "rows");
        this.actions = List.copyOf(actions);
    }

    @Override
    protected void init() {
        int left = width / 2 - (actions.size() * (BUTTON_WIDTH + 4) - 4) / 2;
        for (int index = 0; index < actions.size(); index++) {
            Action action = actions.get(index);
            // An empty message means the action opened another screen.
            addRenderableWidget(Button.builder(action.label(), ignored -> message = action.run().get())
                    .bounds(left + index * (BUTTON_WIDTH + 4), height - 27, BUTTON_WIDTH, 20).build());
        }
        refresh();
    }

    @Override
    public void tick() {
        super.tick();
        if (++refreshTicks % 20 == 0) refresh();
    }

    private void refresh() {
        rows = source.get();
        scroll = Math.min(scroll, maxScroll());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One row per wheel notch; scrolling up (positive) moves toward the first row.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    private int visibleRows() { return Math.max(1, (height - 46 - ROWS_TOP) / ROW_HEIGHT); }

    private int maxScroll() { return Math.max(0, rows.size() - visibleRows()); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xE0101218);
        guiGraphics.centeredText(font, title, width / 2, 10, 0xFFFFFFFF);
        for (int index = scroll; index < Math.min(rows.size(), scroll + visibleRows()); index++) {
            guiGraphics.text(font, rows.get(index), 20, ROWS_TOP + (index - scroll) * ROW_HEIGHT, 0xFFDDE2EA);
        }
        if (!message.isEmpty()) guiGraphics.centeredText(font, message, width / 2, height - 40, 0xFFFFD966);
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** A button: its label and the work it runs, which returns the message to show. */
    public record Action(Component label, Supplier<String> run) {
    }
}
