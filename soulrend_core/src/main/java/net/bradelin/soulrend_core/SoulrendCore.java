/*
 * Entry point of the mod: the constructor wires registries, setup listeners and the generated
 * recipe pack finder onto the mod bus, registers the instance on the Forge bus, moves an old flat
 * config file, then registers six COMMON config specs under config/soulrend_core. On the Forge bus
 * it adds the class category reload listener and, on datapack sync, sends class category data
 * either to the one player being synced or to every listed player.
 */
package net.bradelin.soulrend_core;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.bradelin.soulrend_core.combat.BossDamageConfig;
import net.bradelin.soulrend_core.data.SoulrendClassCategories;
import net.bradelin.soulrend_core.data.StatsConfig;
import net.bradelin.soulrend_core.loot.LootConfig;
import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.bradelin.soulrend_core.recipe.GeneratedRecipePack;
import net.bradelin.soulrend_core.recipe.RecipeRulesConfig;
import net.bradelin.soulrend_core.recipe.scrapping.ScrappingConfig;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod(SoulrendCore.MOD_ID)
public class SoulrendCore {
    /**
     * Used as the Forge mod id, as the id for the command and registry classes, and in the legacy
     * config file name.
     */
    public static final String MOD_ID = "soulrend_core";
    public static final Logger LOGGER = LogUtils.getLogger();
    /** Subfolder of {@code config/} holding this mod's config files. */
    public static final String CONFIG_FOLDER = "soulrend_core";

    /**
     * moveLegacyConfig runs before the registerConfig calls so that an old file is already at
     * soulrend_core/common.toml when the common spec is registered.
     */
    public SoulrendCore(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        SoulrendCoreRegistries.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(GeneratedRecipePack::onAddPackFinders);

        // Registering the instance lets the non-static @SubscribeEvent methods below receive Forge
        // bus events.
        MinecraftForge.EVENT_BUS.register(this);

        moveLegacyConfig();
        // Each path is relative to the config directory; the removals and scrapping files sit one
        // level deeper under recipes.
        context.registerConfig(ModConfig.Type.COMMON, SoulrendCoreConfig.SPEC, CONFIG_FOLDER + "/common.toml");
        context.registerConfig(ModConfig.Type.COMMON, LootConfig.SPEC, CONFIG_FOLDER + "/loot.toml");
        context.registerConfig(ModConfig.Type.COMMON, BossDamageConfig.SPEC, CONFIG_FOLDER + "/boss_damage.toml");
        context.registerConfig(ModConfig.Type.COMMON, StatsConfig.SPEC, CONFIG_FOLDER + "/stats.toml");
        context.registerConfig(ModConfig.Type.COMMON, RecipeRulesConfig.SPEC, CONFIG_FOLDER + "/recipes/removals.toml");
        context.registerConfig(ModConfig.Type.COMMON, ScrappingConfig.SPEC, CONFIG_FOLDER + "/recipes/scrapping.toml");
    }

    /** Moves a flat "soulrend_core-common.toml" from the config root into the
     *  "soulrend_core" subfolder, unless a file already exists there. */
    private static void moveLegacyConfig() {
        Path config = FMLPaths.CONFIGDIR.get();
        Path legacy = config.resolve(MOD_ID + "-common.toml");
        Path migrated = config.resolve(CONFIG_FOLDER).resolve("common.toml");
        // Does nothing when there is no legacy file or when the target already exists, so an
        // existing subfolder file wins and the legacy file is left untouched.
        if (!Files.exists(legacy) || Files.exists(migrated)) return;
        try {
            // createDirectories creates soulrend_core if needed and does not fail when it already
            // exists.
            Files.createDirectories(migrated.getParent());
            Files.move(legacy, migrated);
            LOGGER.info("Moved {} to {}", legacy.getFileName(), config.relativize(migrated));
        } catch (IOException e) {
            // On failure the legacy file stays where it was and only a warning is logged;
            // construction carries on.
            LOGGER.warn("Could not move {} into the {} config folder; defaults will be used.", legacy, CONFIG_FOLDER, e);
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers network registration to the main thread after the parallel setup
        // phase, rather than running it on the event's thread.
        event.enqueueWork(SoulrendNetwork::register);

        // The flag is read when setup runs, so the logged value is whatever common.toml holds at
        // that point.
        if (SoulrendCoreConfig.ENABLE_STARTUP_LOG.get()) {
            LOGGER.info("Soulrend Core common setup complete.");
        }
    }

    private void clientSetup(final FMLClientSetupEvent event) {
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

    @SubscribeEvent
    public void onAddReloadListeners(AddReloadListenerEvent event) {
        // Ties class category data to datapack reloads, so it is rebuilt whenever the server
        // reloads its resources.
        event.addListener(SoulrendClassCategories.reloadListener());
    }

    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent event) {
        // A non-null player means a single player is being synced; a null player means a reload,
        // where every player in getPlayers is sent the data.
        if (event.getPlayer() != null) {
            SoulrendNetwork.sendClassCategoryData(event.getPlayer());
            return;
        }
        for (ServerPlayer player : event.getPlayers()) {
            SoulrendNetwork.sendClassCategoryData(player);
        }
    }
}
