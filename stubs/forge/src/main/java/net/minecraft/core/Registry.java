// Stand-in for the game's Registry (not the game): values registered by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    public ResourceLocation m_7981_(T value) { return keys.get(value); }

    public static <T> T register(Registry<? super T> registry, String id, T value) {
        registry.keys.put(value, new ResourceLocation(id));
        return value;
    }
}
