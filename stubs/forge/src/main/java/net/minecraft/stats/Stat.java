// Stand-in for the game's Stat (not the game): one statistic of a type about one value.
package net.minecraft.stats;

public class Stat<T> {
    private final T value;

    Stat(T value) { this.value = value; }

    public T m_12867_() { return value; }
}
