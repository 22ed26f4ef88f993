/*
 * Binds a key to a screen. The mapping is registered when the mod bus fires key registration, and
 * a NeoForge bus listener drains its clicks after every client tick, opening a new screen from the
 * factory for each click.
 */
package dev.normeto.platform.neoforge.core;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client hooks shared by Normeto mods. */
public final class NormetoClient {
    private NormetoClient() {}

    /** Registers a key in the game's Miscellaneous category; each click opens a new screen. */
    public static void registerScreenKey(IEventBus modBus, String translationKey, int key, Supplier<Screen> factory) {
        KeyMapping mapping = new KeyMapping(translationKey, key, KeyMapping.Category.MISC);
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(mapping));
        // The Post event fires once per tick, after it, so no phase check is needed.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            while (mapping.consumeClick()) Minecraft.getInstance().gui.setScreen(factory.get());
        });
    }
}
