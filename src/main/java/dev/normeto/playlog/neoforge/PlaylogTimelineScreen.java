/*
 * Shows timeline blocks as cards on a horizontal axis with a pixel scroll offset. Blocks are
 * pulled from the supplier on init and then every 20 ticks. Cards are laid out left to right and
 * alternate above and below the axis, and only the cards inside the clipped band are drawn. The
 * arrow buttons and the mouse wheel change the offset, which stays between 0 and maxScroll.
 * Hovering a card shows its detail lines as a tooltip, and closing returns to the parent screen.
 */
package dev.normeto.playlog.neoforge;

import dev.normeto.playlog.PlaylogEventBlock;
import dev.normeto.playlog.PlaylogTimeline;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class PlaylogTimelineScreen extends Screen {
    private static final int CARD_WIDTH = 172;
    private static final int CARD_HEIGHT = 56;
    /**
     * Cards are 190 px apart, leaving an 18 px gap between neighbours. Since the step is wider
     * than a card, cards never overlap and at most one can be hovered.
     */
    private static final int CARD_STEP = CARD_WIDTH + 18;

    private final Screen parent;
    private final Supplier<List<PlaylogEventBlock>> source;
    private List<PlaylogEventBlock> blocks = List.of();
    /**
     * Horizontal offset in pixels, subtracted from each card's x.
     */
    private double scroll;
    private int refreshTicks;

    PlaylogTimelineScreen(Screen parent, Supplier<List<PlaylogEventBlock>> source) {
        super(Component.literal("Playlog Timeline"));
        this.parent = Objects.requireNonNull(parent, "parent");
        this.source = Objects.requireNonNull(source, "source");
    }

    @Override
    protected void init() {
        // The arrow buttons move by exactly one card step.
        addRenderableWidget(Button.builder(Component.literal("<"), ignored -> move(-CARD_STEP))
                .bounds(width / 2 - 102, height - 27, 32, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Back to summary"), ignored -> onClose())
                .bounds(width / 2 - 66, height - 27, 132, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), ignored -> move(CARD_STEP))
                .bounds(width / 2 + 70, height - 27, 32, 20).build());
        refresh();
    }

    @Override
    public void tick() {
        super.tick();
        if (++refreshTicks % 20 == 0) refresh();
    }

    private void refresh() {
        // This is decided before the blocks are replaced, because maxScroll depends on them. If
        // the view was empty or within 1 px of the end, it stays pinned to the newest card.
        // Otherwise the position is kept, clamped in case the list shrank.
        boolean followNewest = blocks.isEmpty() || scroll >= maxScroll() - 1.0;
        blocks = source.get();
        scroll = followNewest ? maxScroll() : Math.min(scroll, maxScroll());
    }

    private void move(double amount) {
        scroll = Math.max(0.0, Math.min(maxScroll(), scroll + amount));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel input is only taken inside the card band. A positive scrollY moves 70 px toward
        // older cards.
        if (mouseY < 42 || mouseY > height - 36) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        move(-scrollY * 70.0);
        return true;
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(parent); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xE0101218);
        guiGraphics.centeredText(font, title, width / 2, 10, 0xFFFFFFFF);
        guiGraphics.centeredText(font, "Mouse wheel moves sideways · hover a card for exact details",
                width / 2, 25, 0xFFA0A8B8);

        if (blocks.isEmpty()) {
            guiGraphics.centeredText(font,
                    "No timeline events yet. Play for a few seconds, then do something!",
                    width / 2, height / 2, 0xFFC8CDD8);
            super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }

        // The band sits 39 px below the top and 39 px above the bottom, and the axis runs through
        // its middle.
        int visibleTop = 39;
        int visibleBottom = height - 39;
        int axisY = (visibleTop + visibleBottom) / 2;
        PlaylogEventBlock hovered = null;
        guiGraphics.enableScissor(16, visibleTop, width - 16, visibleBottom);
        guiGraphics.fill(20, axisY, width - 20, axisY + 3, 0xFF4A5060);
        guiGraphics.text(font, "Oldest", 22, axisY - 5, 0xFF7F8796);
        guiGraphics.text(font, "Newest", width - 22 - font.width("Newest"), axisY - 5, 0xFF7F8796);

        for (int index = 0; index < blocks.size(); index++) {
            PlaylogEventBlock block = blocks.get(index);
            // Example: with scroll 0, card 2 starts at 30 + 2 × 190 = 410.
            int x = 30 + index * CARD_STEP - (int) scroll;
            // Even indexes sit above the axis and odd ones below, each 18 px away from it.
            int y = index % 2 == 0 ? axisY - CARD_HEIGHT - 18 : axisY + 18;
            // Cards lying completely outside the scissor area are skipped.
            if (x + CARD_WIDTH < 16 || x > width - 16) continue;

            int accent = PlaylogTimeline.color(block.category());
            boolean isHovered = mouseX >= x && mouseX <= x + CARD_WIDTH
                    && mouseY >= y && mouseY <= y + CARD_HEIGHT
                    && mouseY >= visibleTop && mouseY <= visibleBottom;
            int nodeX = x + CARD_WIDTH / 2;
            guiGraphics.fill(nodeX - 5, axisY - 4, nodeX + 6, axisY + 7, accent);
            // The connector joins the card to the axis: from the card bottom down to the axis for
            // cards above, and from under the 3 px axis line to the card top for cards below.
            guiGraphics.fill(nodeX - 1, index % 2 == 0 ? y + CARD_HEIGHT : axisY + 3,
                    nodeX + 2, index % 2 == 0 ? axisY : y, accent);
            guiGraphics.fill(x, y, x + CARD_WIDTH, y + CARD_HEIGHT,
                    isHovered ? 0xEF252B38 : 0xE8202530);
            guiGraphics.fill(x, y, x + CARD_WIDTH, y + 4, accent);
            guiGraphics.outline(x, y + 4, CARD_WIDTH, CARD_HEIGHT - 4,
                    isHovered ? accent : 0xFF3D4350);

            // Text is cut to fit 8 px of padding on each side of the card.
            guiGraphics.text(font, font.plainSubstrByWidth(
                            PlaylogTimeline.timeRange(block) + " · " + block.category() + " · "
                                    + block.events().size() + " event"
                                    + (block.events().size() == 1 ? "" : "s"), CARD_WIDTH - 16),
                    x + 8, y + 9, 0xFFFFFFFF);
            guiGraphics.text(font, font.plainSubstrByWidth(PlaylogTimeline.location(block), CARD_WIDTH - 16),
                    x + 8, y + 23, 0xFFB7C0D0);
            guiGraphics.text(font, font.plainSubstrByWidth(PlaylogTimeline.preview(block), CARD_WIDTH - 16),
                    x + 8, y + 39, 0xFFDDE2EA);
            if (isHovered) hovered = block;
        }
        guiGraphics.disableScissor();
        drawScrollbar(guiGraphics);
        if (hovered != null) {
            List<Component> tooltip = PlaylogTimeline.hoverLines(hovered).stream()
                    .<Component>map(Component::literal).toList();
            guiGraphics.setComponentTooltipForNextFrame(font, tooltip , mouseX, mouseY);
        }
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawScrollbar(GuiGraphicsExtractor guiGraphics) {
        if (maxScroll() <= 0) return;
        int trackX = 20;
        int trackWidth = width - 40;
        // Thumb width is the track width scaled by the visible share of the content, with a
        // minimum of 24. Example: a 400 px screen with three cards gives a 360 px track and 360 ×
        // 340 / 552 = 221.
        int thumbWidth = Math.min(trackWidth, Math.max(24, trackWidth * (width - 60) / contentWidth()));
        int thumbX = trackX + (int) ((trackWidth - thumbWidth) * scroll / maxScroll());
        guiGraphics.fill(trackX, height - 35, width - 20, height - 32, 0xFF343946);
        guiGraphics.fill(thumbX, height - 35, thumbX + thumbWidth, height - 32, 0xFFAAB2C2);
    }

    /**
     * The visible width is the screen width minus 60. Example: three cards on a 400 px screen give
     * 552 − 340 = 212, which places the last card's right edge at 370.
     */
    private double maxScroll() { return Math.max(0, contentWidth() - (width - 60)); }
    private int contentWidth() {
        // The two 60s cancel, so the content width is (n − 1) × 190 + 172. For three cards this is
        // 552.
        return blocks.isEmpty() ? 0 : 60 + (blocks.size() - 1) * CARD_STEP + CARD_WIDTH - 60;
    }
}
