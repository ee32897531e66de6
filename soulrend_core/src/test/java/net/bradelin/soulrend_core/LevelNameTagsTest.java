/*
 * Starts a server with the client player at permission level 2 and sets levels through the
 * soulrend command. It then checks the name tags drawn for a second player, and that the client's
 * cached level for that player drops to 0 once the server stops.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.GameClient;
import host.GameHost;
import net.bradelin.soulrend_core.client.SoulrendClientDataHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

class LevelNameTagsTest {
    @Test
    void anotherPlayersTagShowsTheLevelTheServerSentUntilLoggingOut() throws Exception {
        GameHost host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);
        host.runCommand(CommandSourceStack.of(player), "soulrend level set 3");
        host.joinOtherPlayer("Other");
        host.runCommand(CommandSourceStack.of(player), "soulrend level set Other 7");

        // Other's level 7 must be drawn twice, through walls and plain as the message says. No tag
        // is drawn for the local player, whose own level is 3.
        assertEquals(List.of("<Lv. 7>", "<Lv. 7>"), GameClient.renderNameTags().drawn, "seen through walls and plain; none over oneself");
        AbstractClientPlayer other = Minecraft.m_91087_().f_91073_.m_6907_().stream().filter(p -> p instanceof RemotePlayer).findFirst().orElseThrow();
        // After the server stops, the level the client holds for the remote player reads 0.
        host.stopServer();
        assertEquals(0, SoulrendClientDataHandler.getPlayerLevel(other));
    }
}
