/*
 * Mod entry point. The constructor wires registry hooks, setup listeners and the COMMON config,
 * and registers this instance on the Forge bus so onServerStarting fires. Network channels are
 * registered during common setup, and each lifecycle step logs a confirmation only when the
 * enableStartupLog option is on.
 */
package net.bradelin.soulrend_core;

import com.mojang.logging.LogUtils;

import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SoulrendCore.MOD_ID)
public class SoulrendCore {
    public static final String MOD_ID = "soulrend_core";

    public static final Logger LOGGER = LogUtils.getLogger();

    public SoulrendCore(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        SoulrendCoreRegistries.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        // Needed for the instance method onServerStarting, which listens on the Forge bus rather
        // than the mod bus.
        MinecraftForge.EVENT_BUS.register(this);

        context.registerConfig(ModConfig.Type.COMMON, SoulrendCoreConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers SoulrendNetwork.register out of parallel mod setup to a later
        // single-threaded step.
        event.enqueueWork(SoulrendNetwork::register);

        if (SoulrendCoreConfig.ENABLE_STARTUP_LOG.get()) {
            LOGGER.info("Soulrend Core common setup complete.");
        }
    }

    private void clientSetup(FMLClientSetupEvent event) {
        if (SoulrendCoreConfig.ENABLE_STARTUP_LOG.get()) {
            LOGGER.info("Soulrend Core client setup complete.");
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        if (SoulrendCoreConfig.ENABLE_STARTUP_LOG.get()) {
            LOGGER.info("Soulrend Core loaded on server.");
        }
    }
}
