// Stand-in for the game's StatsCounter (not the game): the player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int m_13015_(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    public <T> int m_13017_(StatType<T> type, T value) { return m_13015_(type.get(value)); }

    /** Host: the server reports a statistic raised by amount. */
    public void increment(Stat<?> stat, int amount) { values.merge(stat, amount, Integer::sum); }
}
