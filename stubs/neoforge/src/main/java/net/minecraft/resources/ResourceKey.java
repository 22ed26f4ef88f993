// Stand-in for the game's ResourceKey (not the game): a typed id.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
