// Stand-in for the game's ItemStack (not the game): a stack has its item's components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public boolean has(DataComponentType<?> type) { return item.components.contains(type); }
}
