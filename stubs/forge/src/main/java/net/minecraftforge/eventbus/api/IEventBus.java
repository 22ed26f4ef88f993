// Stand-in for Forge's IEventBus (not the loader): hands listeners and events on to a real
// net.neoforged:bus bus, which resolves each listener's event type as Forge's bus does.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Host: posts an event to the listeners. */
    void post(Event event);

    static IEventBus create() {
        net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();
        return new IEventBus() {
            @Override
            public <T extends Event> void addListener(Consumer<T> listener) { bus.addListener(listener); }

            @Override
            public void post(Event event) { bus.post(event); }
        };
    }
}
