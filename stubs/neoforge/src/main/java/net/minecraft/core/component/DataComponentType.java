// Stand-in for the game's DataComponentType (not the game): a component kind that items carry.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
