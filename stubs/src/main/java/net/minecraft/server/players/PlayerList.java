// Stand-in for Minecraft's PlayerList: the players online and who is an operator; a player is sent its operator level on joining and when it changes.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> operators = new HashMap<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayer(UUID id) {
        return m_11259_(id);
    }

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(player -> player.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void add(ServerPlayer player) {
        players.add(player);
        sendPlayerPermissionLevel(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public void op(UUID id, int level) {
        operators.put(id, level);
        ServerPlayer player = m_11259_(id);
        if (player != null) sendPlayerPermissionLevel(player);
    }

    /**
     * Reads only the operator map; Minecraft's server also grants the single-player owner a level.
     */
    public int permissionLevel(ServerPlayer player) {
        return operators.getOrDefault(player.m_20148_(), 0);
    }

    /** The entity event 24 + level (0 to 4) to the player's client. */
    private void sendPlayerPermissionLevel(ServerPlayer player) {
        // Sends only the entity event; Minecraft also resends the command tree.
        player.f_8906_.m_9829_(new ClientboundEntityEventPacket(player, (byte) (24 + Math.max(0, Math.min(4, permissionLevel(player))))));
    }
}
