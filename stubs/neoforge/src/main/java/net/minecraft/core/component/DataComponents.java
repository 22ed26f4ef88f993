// Stand-in for the game's DataComponents (not the game): only the food component.
package net.minecraft.core.component;

public final class DataComponents {
    public static final DataComponentType<?> FOOD = new DataComponentType<>();

    private DataComponents() {}
}
