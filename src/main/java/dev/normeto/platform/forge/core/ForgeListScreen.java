package dev.normeto.platform.forge.core;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A title over rows of text, reloaded about once a second, with one button per action below. The
 * mouse wheel scrolls rows that do not fit.
 */
public final class ForgeListScreen extends Screen {
    private static final int ROW_HEIGHT = 11;
    private static final int ROWS_TOP = 28;
    private static final int BUTTON_WIDTH = 96;

    private final Supplier<List<String>> source;
    private final List<Action> actions;
    private List<String> rows = List.of();
    private String message = "";
    private int scroll;
    private int refreshTicks;

    public ForgeListScreen(Component title, Supplier<List<String>> rows, List<Action> actions) {
        super(title);
        this.source = Objects.requireNonNull(rows, "rows");
        this.actions = List.copyOf(actions);
    }

    @Override
    protected void m_7856_() {
        int left = f_96543_ / 2 - (actions.size() * (BUTTON_WIDTH + 4) - 4) / 2;
        for (int index = 0; index < actions.size(); index++) {
            Action action = actions.get(index);
            // An empty message means the action opened another screen.
            m_142416_(Button.m_253074_(action.label(), ignored -> message = action.run().get())
                    .m_252987_(left + index * (BUTTON_WIDTH + 4), f_96544_ - 27, BUTTON_WIDTH, 20).m_253136_());
        }
        refresh();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (++refreshTicks % 20 == 0) refresh();
    }

    private void refresh() {
        rows = source.get();
        scroll = Math.min(scroll, maxScroll());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        // One row per wheel notch; scrolling up (positive) moves toward the first row.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    private int visibleRows() { return Math.max(1, (f_96544_ - 46 - ROWS_TOP) / ROW_HEIGHT); }

    private int maxScroll() { return Math.max(0, rows.size() - visibleRows()); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFFFF);
        for (int index = scroll; index < Math.min(rows.size(), scroll + visibleRows()); index++) {
            graphics.m_280488_(f_96547_, rows.get(index), 20, ROWS_TOP + (index - scroll) * ROW_HEIGHT, 0xFFDDE2EA);
        }
        if (!message.isEmpty()) graphics.m_280137_(f_96547_, message, f_96543_ / 2, f_96544_ - 40, 0xFFFFD966);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** A button: its label and the work it runs, which returns the message to show. */
    public record Action(Component label, Supplier<String> run) {
    }
}
