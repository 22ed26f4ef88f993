// Stand-in for the game's BlockItem (not the game): an item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block) { super(false); }
}
