// Stand-in for the game's AdvancementProgress (not the game): done or not.
package net.minecraft.advancements;

public class AdvancementProgress {
    private final boolean done;

    public AdvancementProgress(boolean done) { this.done = done; }

    public boolean isDone() { return done; }
}
