/*
 * Binds a key to a screen. The mapping joins the game's keys when the mod bus fires key
 * registration, and a game-bus listener checks it every client tick, opening one fresh screen from
 * the factory per pending click.
 */
package dev.normeto.platform.forge.core;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/** Client hooks shared by Normeto mods. */
public final class ForgeClient {
    private ForgeClient() {}

    /** Registers a key in the game's Miscellaneous category; each click opens a new screen. */
    public static void registerScreenKey(IEventBus modBus, String translationKey, int key, Supplier<Screen> factory) {
        KeyMapping mapping = new KeyMapping(translationKey, key, "key.categories.misc");
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(mapping));
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            // Client ticks fire at START and at END; acting only at END handles each tick once.
            if (event.phase != TickEvent.Phase.END) return;
            while (mapping.m_90859_()) Minecraft.m_91087_().m_91152_(factory.get());
        });
    }
}
