/*
 * Shows event blocks as cards on a horizontal axis. Blocks are pulled from the supplier at init
 * and every 20 ticks, and cards alternate above and below the axis, one CARD_STEP apart. A shared
 * pixel offset, scroll, kept between 0 and maxScroll, is changed by refresh, the arrow buttons and
 * the mouse wheel. Rendering and the scrollbar read it. Closing returns to the parent screen.
 */
package dev.normeto.playlog.forge;

import dev.normeto.playlog.PlaylogEventBlock;
import dev.normeto.playlog.PlaylogTimeline;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class PlaylogTimelineScreen extends Screen {
    private static final int CARD_WIDTH = 172;
    private static final int CARD_HEIGHT = 56;
    /**
     * Card width 172 plus an 18-pixel gap; one arrow press moves exactly one card.
     */
    private static final int CARD_STEP = 190;

    private final Screen parent;
    private final Supplier<List<PlaylogEventBlock>> source;
    private List<PlaylogEventBlock> blocks = List.of();
    private double scroll;
    private int refreshTicks;

    PlaylogTimelineScreen(Screen parent, Supplier<List<PlaylogEventBlock>> source) {
        super(Component.m_237113_("Playlog Timeline"));
        this.parent = Objects.requireNonNull(parent, "parent");
        this.source = Objects.requireNonNull(source, "source");
    }

    /**
     * The three buttons sit centred with 4-pixel gaps, from width/2-102 to width/2+102. Calling
     * refresh here also re-clamps scroll after a resize.
     */
    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("<"), ignored -> move(-CARD_STEP))
                .m_252987_(f_96543_ / 2 - 102, f_96544_ - 27, 32, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back to summary"), ignored -> m_7379_())
                .m_252987_(f_96543_ / 2 - 66, f_96544_ - 27, 132, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), ignored -> move(CARD_STEP))
                .m_252987_(f_96543_ / 2 + 70, f_96544_ - 27, 32, 20).m_253136_());
        refresh();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Re-reads the blocks about once a second, at 20 ticks.
        if (++refreshTicks % 20 == 0) refresh();
    }

    /**
     * The view keeps following the newest card if this is the first load or it sat within 1 pixel
     * of the right end; otherwise scroll is only clamped. For example, at width 400 with 3 blocks,
     * maxScroll is 552 - 340 = 212.
     */
    private void refresh() {
        boolean followNewest = blocks.isEmpty() || scroll >= maxScroll() - 1;
        blocks = source.get();
        scroll = followNewest ? maxScroll() : Math.min(scroll, maxScroll());
    }

    private void move(double amount) {
        scroll = Math.max(0, Math.min(maxScroll(), scroll + amount));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        // The wheel scrolls only over the card band, 70 pixels per notch; a positive scrollY moves
        // toward older cards.
        if (mouseY >= 42 && mouseY <= f_96544_ - 36) {
            move(-scrollY * 70.0);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollY);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
        graphics.m_280137_(f_96547_, "Mouse wheel moves sideways · hover a card for exact details",
                f_96543_ / 2, 25, 0xFFA0A8B8);
        if (blocks.isEmpty()) {
            graphics.m_280137_(f_96547_, "No timeline events yet. Play for a few seconds, then do something!",
                    f_96543_ / 2, f_96544_ / 2, 0xFFC8CDD8);
            return;
        }
        int top = 39;
        int bottom = f_96544_ - 39;
        int axisY = (top + bottom) / 2;
        PlaylogEventBlock hovered = null;
        // Clip the cards to the area between the header and the buttons.
        graphics.m_280588_(16, top, f_96543_ - 16, bottom);
        graphics.m_280509_(20, axisY, f_96543_ - 20, axisY + 3, 0xFF4A5060);
        graphics.m_280488_(f_96547_, "Oldest", 22, axisY - 5, 0xFF7F8796);
        graphics.m_280488_(f_96547_, "Newest", f_96543_ - 22 - f_96547_.m_92895_("Newest"), axisY - 5, 0xFF7F8796);
        for (int index = 0; index < blocks.size(); index++) {
            PlaylogEventBlock block = blocks.get(index);
            // At scroll 0 the first card starts at x = 30, matching the 30-pixel margin in
            // maxScroll.
            int x = 30 + index * CARD_STEP - (int) scroll;
            // Even indexes sit above the axis and odd ones below, each 18 pixels away from it.
            int y = index % 2 == 0 ? axisY - CARD_HEIGHT - 18 : axisY + 18;
            // Cards wholly outside the clipped band are skipped.
            if (x + CARD_WIDTH < 16 || x > f_96543_ - 16) continue;
            int color = PlaylogTimeline.color(block.category());
            // The band test stops clipped-off parts of a card from showing a tooltip.
            boolean isHovered = mouseX >= x && mouseX <= x + CARD_WIDTH
                    && mouseY >= y && mouseY <= y + CARD_HEIGHT && mouseY >= top && mouseY <= bottom;
            int nodeX = x + CARD_WIDTH / 2;
            graphics.m_280509_(nodeX - 5, axisY - 4, nodeX + 6, axisY + 7, color);
            // The connector runs from the card's bottom edge to the axis for upper cards, and from
            // below the axis to the card's top edge for lower ones.
            graphics.m_280509_(nodeX - 1, index % 2 == 0 ? y + CARD_HEIGHT : axisY + 3,
                    nodeX + 2, index % 2 == 0 ? axisY : y, color);
            graphics.m_280509_(x, y, x + CARD_WIDTH, y + CARD_HEIGHT,
                    isHovered ? 0xEF252B38 : 0xE8202530);
            graphics.m_280509_(x, y, x + CARD_WIDTH, y + 4, color);
            graphics.m_280509_(x, y + 4, x + 1, y + CARD_HEIGHT, isHovered ? color : 0xFF3D4350);
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(PlaylogTimeline.timeRange(block)
                    + " · " + block.category() + " · " + block.events().size()
                    + " event" + (block.events().size() == 1 ? "" : "s"), CARD_WIDTH - 16), x + 8, y + 9, -1);
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(PlaylogTimeline.location(block), CARD_WIDTH - 16), x + 8, y + 23, 0xFFB7C0D0);
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(PlaylogTimeline.preview(block), CARD_WIDTH - 16), x + 8, y + 39, 0xFFDDE2EA);
            if (isHovered) hovered = block;
        }
        graphics.m_280618_();
        drawScrollbar(graphics);
        // The tooltip is drawn last so it lies over the cards; with overlaps, the last matching
        // card wins.
        if (hovered != null) {
            List<Component> tooltip = PlaylogTimeline.hoverLines(hovered).stream()
                    .<Component>map(Component::m_237113_).toList();
            graphics.m_280677_(f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
        }
    }

    private void drawScrollbar(GuiGraphics graphics) {
        if (maxScroll() <= 0) return;
        int left = 20;
        int right = f_96543_ - 20;
        int trackWidth = right - left;
        // Thumb width is proportional to viewport over content, at least 24 and at most the track.
        // At width 400 that is 360 * 340 / 552 = 221.
        int thumbWidth = Math.min(trackWidth, Math.max(24, trackWidth * (f_96543_ - 60) / contentWidth()));
        // Maps scroll linearly onto the track space left beside the thumb.
        int thumbX = left + (int) ((trackWidth - thumbWidth) * scroll / maxScroll());
        graphics.m_280509_(left, f_96544_ - 35, right, f_96544_ - 32, 0xFF343946);
        graphics.m_280509_(thumbX, f_96544_ - 35, thumbX + thumbWidth, f_96544_ - 32, 0xFFAAB2C2);
    }

    private double maxScroll() {
        // The viewport is the width minus 30 pixels on each side.
        return Math.max(0, contentWidth() - (f_96543_ - 60));
    }

    private int contentWidth() {
        // The last card starts at (n - 1) steps and adds only its width, with no trailing gap.
        return blocks.isEmpty() ? 0 : (blocks.size() - 1) * CARD_STEP + CARD_WIDTH;
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xE0101218);
    }
}
