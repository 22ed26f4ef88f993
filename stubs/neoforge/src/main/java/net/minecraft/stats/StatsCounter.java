// Stand-in for the game's StatsCounter (not the game): the player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    public <T> int getValue(StatType<T> type, T value) { return getValue(type.get(value)); }

    /** Host: the server reports a statistic raised by amount. */
    public void increment(Stat<?> stat, int amount) { values.merge(stat, amount, Integer::sum); }
}
