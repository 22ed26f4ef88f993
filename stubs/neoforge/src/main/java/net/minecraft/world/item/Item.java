// Stand-in for the game's Item (not the game): an item with its components.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;

public class Item {
    final Set<DataComponentType<?>> components;

    public Item(DataComponentType<?>... components) { this.components = Set.of(components); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }
}
