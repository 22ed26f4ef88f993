// Stand-in for Forge's RegisterKeyMappingsEvent (not the loader), posted on the mod bus.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) { mapping.register(); }
}
