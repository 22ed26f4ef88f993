// Stand-in for the game's advancement DisplayInfo (not the game): only its title.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;

    public DisplayInfo(Component title) { this.title = title; }

    public Component m_14977_() { return title; }
}
