// Stand-in for the game's Registry (not the game): values registered by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<T, Identifier> keys = new HashMap<>();

    public Identifier getKey(T value) { return keys.get(value); }

    public static <T> T register(Registry<? super T> registry, String id, T value) {
        registry.keys.put(value, Identifier.parse(id));
        return value;
    }
}
