// Stand-in for the game's EntityType (not the game).
package net.minecraft.world.entity;

public class EntityType<T> {
}
