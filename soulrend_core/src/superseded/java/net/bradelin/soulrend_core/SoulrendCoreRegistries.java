/*
 * Mod-bus registration hook that the mod constructor calls before adding its setup listeners.
 */
package net.bradelin.soulrend_core;

import net.minecraftforge.eventbus.api.IEventBus;

public final class SoulrendCoreRegistries {
    private SoulrendCoreRegistries() {
    }

    public static void register(IEventBus modEventBus) {
        // No custom objects are registered.
    }
}
