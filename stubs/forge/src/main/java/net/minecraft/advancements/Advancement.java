// Stand-in for the game's Advancement (not the game): its id and optional display.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final DisplayInfo display;

    public Advancement(ResourceLocation id, DisplayInfo display) {
        this.id = id;
        this.display = display;
    }

    public DisplayInfo m_138320_() { return display; }

    public ResourceLocation m_138327_() { return id; }
}
