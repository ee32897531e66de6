/*
 * Spends stat points through SoulrendNetwork.sendApplyLevelling, as the client does, and checks
 * what the server accepts and how attack damage follows strength. The int array holds one count
 * per stat, with index 1 acting on STRENGTH here, and the string is the chosen title. The second
 * test rewrites stats.toml and ticks the host. It checks that the server reapplies the modifiers
 * and that the client-side definition changes too.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import host.GameHost;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.loading.FMLPaths;

class StatsTest {
    private static double attackDamage(ServerPlayer player) {
        return player.m_21051_(Attributes.f_22281_).m_22135_();
    }

    @Test
    void pointsSpentFromTheClientAreCheckedAndMoveTheAttribute() throws Exception {
        GameHost host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);
        host.runCommand(CommandSourceStack.of(player), "soulrend level set 5");

        // Three strength points at 0.15 each lift attack damage from 2.0 to 2.45. They leave 2 of
        // the 5 points, on both sides.
        SoulrendNetwork.sendApplyLevelling(new int[]{0, 3, 0, 0, 0, 0}, "titleless");
        assertEquals(2.45, attackDamage(player), 1e-6);
        assertEquals(2, SoulrendPlayerData.getUnassignedPoints(player));
        assertEquals(2, SoulrendPlayerData.getUnassignedPoints(TestGame.client()));

        // The same request asks for 3 more points with only 2 left, so it is refused and strength
        // stays at 3.
        SoulrendNetwork.sendApplyLevelling(new int[]{0, 3, 0, 0, 0, 0}, "titleless");
        assertEquals(3, SoulrendPlayerData.getStatLevel(player, SoulrendStats.STRENGTH), "more than the points left");

        host.runCommand(CommandSourceStack.of(player), "soulrend level set 60");
        // At level 60 there are points enough, yet 31 is over the cap of 30. Both the stat and the
        // title change are refused, while 30 with the same title is accepted.
        SoulrendNetwork.sendApplyLevelling(new int[]{0, 31, 0, 0, 0, 0}, "fighter");
        assertEquals(0, SoulrendPlayerData.getStatLevel(player, SoulrendStats.STRENGTH), "over the cap of 30");
        assertEquals("titleless", SoulrendPlayerData.getSelectedTitle(player), "a locked title is refused");
        SoulrendNetwork.sendApplyLevelling(new int[]{0, 30, 0, 0, 0, 0}, "fighter");
        assertEquals(30, SoulrendPlayerData.getStatLevel(player, SoulrendStats.STRENGTH));
        assertEquals("fighter", SoulrendPlayerData.getSelectedTitle(TestGame.client()));
    }

    @Test
    void editingStatsTomlReappliesTheModifiersAndResendsTheDefinitions() throws Exception {
        GameHost host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);
        host.runCommand(CommandSourceStack.of(player), "soulrend level set 5");
        SoulrendNetwork.sendApplyLevelling(new int[]{0, 2, 0, 0, 0, 0}, "titleless");
        assertEquals(2.3, attackDamage(player), 1e-6);

        Path stats = FMLPaths.CONFIGDIR.get().resolve("soulrend_core/stats.toml");
        String original = Files.readString(stats);
        // One entry becomes two valid entries around a malformed one. The malformed entry is
        // skipped and the rest add to 1.5 per point, so 2 points give 2.0 + 3.0 = 5.0.
        Files.writeString(stats, original.replace("\"minecraft:generic.attack_damage=0.15\"",
                "\"minecraft:generic.attack_damage=1\", \"malformed\", \"minecraft:generic.attack_damage=0.5\""));
        host.tick();

        assertEquals(5.0, attackDamage(player), 1e-6);
        assertEquals(1.5, SoulrendStats.clientDefinition(SoulrendStats.STRENGTH).bonuses().get(0).amountPerPoint(), 1e-6);
        // Puts the file back so later tests in this JVM, which share the one config folder, read
        // the default stats.
        Files.writeString(stats, original);
        host.tick();
    }
}
