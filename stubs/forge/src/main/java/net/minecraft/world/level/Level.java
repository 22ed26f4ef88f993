// Stand-in for the game's Level (not the game): only its dimension.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Level {
    private final ResourceKey<Level> dimension;

    public Level(String dimension) { this.dimension = new ResourceKey<>(new ResourceLocation(dimension)); }

    public ResourceKey<Level> m_46472_() { return dimension; }
}
