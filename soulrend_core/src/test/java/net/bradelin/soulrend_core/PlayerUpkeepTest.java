/*
 * Tests that Soulrend player data survives death and respawn, that the upkeep run on a dimension
 * change copies vanilla stats and sends other players' levels to the client, and how mob kills are
 * counted. Each test starts a server and sets data through commands or SoulrendPlayerData setters.
 * It then triggers a respawn, a dimension change or hits, and reads both the server player and the
 * client copy.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.GameHost;
import net.bradelin.soulrend_core.client.SoulrendClientDataHandler;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.data.SoulrendTitles;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

class PlayerUpkeepTest {
    @Test
    void dataSurvivesDeathAndRespawnReappliesModifiersAndResendsData() throws Exception {
        GameHost host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);
        host.runCommand(CommandSourceStack.of(player), "soulrend level set 10");
        // The first slot is Constitution, as the asserts below read it. Four points raise max
        // health from 20 to 24.
        SoulrendPlayerData.applyStatAllocations(player, new int[]{4, 0, 0, 0, 0, 0});
        SoulrendPlayerData.setMobKills(player, 7);

        ServerPlayer respawned = host.respawn(player);

        assertEquals(10, SoulrendPlayerData.getSoulrendLevel(respawned));
        assertEquals(4, SoulrendPlayerData.getStatLevel(respawned, SoulrendStats.CONSTITUTION));
        assertEquals(24.0, respawned.m_21051_(Attributes.f_22276_).m_22135_(), 1e-6);
        assertEquals(7, SoulrendPlayerData.getMobKills(TestGame.client()));
        assertEquals(4, SoulrendPlayerData.getStatLevel(TestGame.client(), SoulrendStats.CONSTITUTION));
        // The client's cached level for the respawned player must show the 10 set before death.
        assertEquals(10, SoulrendClientDataHandler.getPlayerLevel(respawned));
    }

    @Test
    void upkeepReconcilesVanillaMobKillsAndOtherPlayersLevelsReachTheClient() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        // Writes 150 into a vanilla player statistic. After the dimension change, the Soulrend mob
        // kill count must equal it.
        player.m_8951_().m_12922_(Stats.f_12988_.m_12902_(Stats.f_12936_), 150);
        ServerPlayer other = host.joinOtherPlayer("Other");
        // Other's 12 skill-tree points must reach the client as its level.
        SoulrendPlayerData.setSkilltreePoints(other, 12);

        host.changeDimension(player);

        assertEquals(150, SoulrendPlayerData.getMobKills(player));
        assertEquals(12, SoulrendClientDataHandler.getPlayerLevel(other));
    }

    @Test
    void aPlayersMobKillCountsOnceAndUnlocksMobKiller() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        SoulrendPlayerData.setMobKills(player, 99);
        assertFalse(SoulrendTitles.isUnlocked("mob_killer", player));

        LivingEntity zombie = TestGame.zombie(host, 20, 1);
        // The zombie with 20 health dies on the first 50-damage hit. The second hit and the hit on
        // a player add nothing, so 99 + 1 = 100, which unlocks mob_killer but not
        // mob_killer_great.
        TestGame.hit(zombie, player, 50);
        TestGame.hit(zombie, player, 50);
        TestGame.hit(host.joinOtherPlayer("Victim"), player, 50);

        assertEquals(100, SoulrendPlayerData.getMobKills(player));
        assertEquals(100, SoulrendPlayerData.getMobKills(TestGame.client()));
        assertTrue(SoulrendTitles.isUnlocked("mob_killer", player));
        assertFalse(SoulrendTitles.isUnlocked("mob_killer_great", player));
    }
}
