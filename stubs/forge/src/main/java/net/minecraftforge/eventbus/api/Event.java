// Stand-in for Forge's Event (not the loader): an event of the real net.neoforged:bus.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
