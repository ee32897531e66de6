/*
 * Checks the first start of the mod in a new game folder. A pre-existing soulrend_core-common.toml
 * is moved into a soulrend_core config folder beside five more files, its values are kept, and the
 * main network channel is registered. The test then edits boss_damage.toml on disk and asks the
 * host to reload changed configs, which shows the values are read again after start.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.GameHost;
import net.bradelin.soulrend_core.combat.BossDamageConfig;
import net.bradelin.soulrend_core.network.ClientboundStatBonusesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;

class SoulrendCoreStartTest {
    @Test
    void startWritesConfigsMovesLegacyFileAndRegistersChannel() throws Exception {
        Path game = TestGame.newGameDir();
        Path config = Files.createDirectories(game.resolve("config"));
        // The legacy file turns the startup log off and sets both lists empty. The later
        // assertions check that the setting survives the move and that empty lists fall back to
        // the defaults named in their messages.
        Files.writeString(config.resolve("soulrend_core-common.toml"), "[general]\nenableStartupLog = false\n[skilltree]\ndamageExcludedTargets = []\n[origins]\nclassCategories = []\n");

        GameHost host = TestGame.start();

        Path folder = config.resolve("soulrend_core");
        for (String file : List.of("common.toml", "loot.toml", "boss_damage.toml", "stats.toml", "recipes/removals.toml", "recipes/scrapping.toml")) {
            assertTrue(Files.isRegularFile(folder.resolve(file)), file);
        }
        assertFalse(Files.exists(config.resolve("soulrend_core-common.toml")));
        assertFalse(SoulrendCoreConfig.ENABLE_STARTUP_LOG.get());
        assertTrue(Files.readString(folder.resolve("common.toml")).contains("damageExcludedTargets"));
        assertEquals(20, BossDamageConfig.WINDOW_TICKS.get());
        assertEquals(Set.of(new ResourceLocation("wom", "hollow")), SoulrendCoreConfig.skilltreeDamageExcludedTargets(), "an empty list excludes only the Hollow");
        assertTrue(SoulrendCoreConfig.originClassCategories().isEmpty(), "an empty list puts every class under Other");

        Path bossDamage = folder.resolve("boss_damage.toml");
        // Swaps the default window of 20 ticks for 40. The new value shows up only after
        // reloadChangedConfigs runs.
        Files.writeString(bossDamage, Files.readString(bossDamage).replace("windowTicks = 20", "windowTicks = 40"));
        host.reloadChangedConfigs();
        assertEquals(40, BossDamageConfig.WINDOW_TICKS.get());

        var channel = NetworkRegistry.channels().get(new ResourceLocation("soulrend_core", "main"));
        assertTrue(channel.isRegistered(ClientboundStatBonusesPacket.class));
    }
}
