// Stand-in for the game's StatType (not the game): iterates the statistics made so far, one per value.
package net.minecraft.stats;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;

public class StatType<T> implements Iterable<Stat<T>> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> stats = new LinkedHashMap<>();

    StatType(Registry<T> registry) { this.registry = registry; }

    public Stat<T> get(T value) { return stats.computeIfAbsent(value, Stat::new); }

    public Registry<T> m_12893_() { return registry; }

    @Override
    public Iterator<Stat<T>> iterator() { return stats.values().iterator(); }
}
