// Stand-in for Forge's OnDatapackSyncEvent: data is being sent to one joining player, or to all after a reload.
package net.minecraftforge.event;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.eventbus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return player == null ? playerList.m_11314_() : List.of(player);
    }
}
