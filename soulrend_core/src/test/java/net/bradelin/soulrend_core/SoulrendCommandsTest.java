/*
 * Drives the soulrend level and skillpoints commands through the host and checks that each change
 * reaches both the server player and the client player in this process. The first test runs a
 * player at operator level 2 through a set, then a console reset by name, then an out-of-range
 * set. The second test shows that a level-0 player is refused set but may reset itself. Each test
 * calls TestGame.withPlayer, which restarts the server and joins a newly numbered player, so index
 * 0 of its received chat is this test's first reply.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import daripher.skilltree.capability.skill.PlayerSkillsProvider;
import host.GameHost;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

class SoulrendCommandsTest {
    @Test
    void setAndResetLevelOnBothSides() throws Exception {
        GameHost host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);

        host.runCommand(CommandSourceStack.of(player), "soulrend level set 5");
        assertEquals("Set Soulrend level to 5 for 1 player(s).", player.receivedChat().get(0).getString());
        // Level 5 also grants 5 unassigned points and 5 skill-tree points. The loop reads the
        // server player and TestGame.client() alike, so all three values must have been synced to
        // the client.
        for (var side : new net.minecraft.world.entity.player.Player[]{player, TestGame.client()}) {
            assertEquals(5, SoulrendPlayerData.getSoulrendLevel(side));
            assertEquals(5, SoulrendPlayerData.getUnassignedPoints(side));
            assertEquals(5, PlayerSkillsProvider.get(side).getSkillPoints());
        }

        // Runs from the console with the player's name as the target, so the reset does not depend
        // on the executing source being that player.
        host.runCommand(CommandSourceStack.console(host.server), "soulrend skillpoints reset " + player.m_36316_().getName());
        assertEquals(0, SoulrendPlayerData.getSoulrendLevel(TestGame.client()));
        assertEquals(0, PlayerSkillsProvider.get(player).getSkillPoints());

        // Brigadier's integer argument rejects 999 before the command body runs, and the error
        // quotes the upper bound of 200.
        CommandSyntaxException range = assertThrows(CommandSyntaxException.class,
                () -> host.runCommand(CommandSourceStack.of(player), "soulrend level set @s 999"));
        assertEquals("Integer must not be more than 200, found 999", range.getMessage());
    }

    @Test
    void setNeedsPermissionTwoWhileResettingOneselfDoesNot() throws Exception {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        // At level 0 the set is refused with a syntax exception, and the level stays 0.
        assertThrows(CommandSyntaxException.class, () -> host.runCommand(CommandSourceStack.of(player), "soulrend level set 5"));
        assertEquals(0, SoulrendPlayerData.getSoulrendLevel(player));
        host.runCommand(CommandSourceStack.of(player), "soulrend level reset");
        assertEquals("Set Soulrend level to 0 for 1 player(s).", player.receivedChat().get(0).getString());
    }
}
