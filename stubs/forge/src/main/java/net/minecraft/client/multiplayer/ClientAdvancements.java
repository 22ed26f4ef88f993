// Stand-in for the game's ClientAdvancements (not the game): the progress that the server reports,
// kept in a private map as the game keeps it.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class ClientAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    /** Host: the server reports an advancement's progress. */
    public void update(Advancement advancement, AdvancementProgress value) { progress.put(advancement, value); }
}
