// Stand-in for the game's Item (not the game): an item that is food or not.
package net.minecraft.world.item;

public class Item {
    private final boolean edible;

    public Item(boolean edible) { this.edible = edible; }

    public boolean m_41472_() { return edible; }
}
