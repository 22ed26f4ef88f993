// Stand-in for the game's Advancement (not the game): only its optional display.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {
}
