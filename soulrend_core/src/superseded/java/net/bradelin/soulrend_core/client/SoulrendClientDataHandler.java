/*
 * Applies player data received on the client to the local player through SoulrendPlayerData, and
 * keeps a per-UUID level cache for any player. Both the full-data handler and the progress handler
 * cache the local player's skill-tree point progress as its level. handlePlayerLevel fills the
 * same cache for other players. getPlayerLevel prefers the cache and otherwise asks
 * SoulrendPlayerData, and clearPlayerLevels empties it.
 */
package net.bradelin.soulrend_core.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class SoulrendClientDataHandler {
    /**
     * Shared static cache, read while name tags render and emptied on logout.
     */
    private static final Map<UUID, Integer> PLAYER_LEVELS = new HashMap<>();

    private SoulrendClientDataHandler() {
    }

    public static void handlePlayerData(int[] statLevels, int unassignedPoints, String selectedTitleId, int skilltreeDamageProgress, int skilltreePointProgress) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player the received values are dropped and are not stored anywhere.
        if (minecraft.f_91074_ == null) {
            return;
        }

        SoulrendPlayerData.setStatLevels(minecraft.f_91074_, statLevels);
        SoulrendPlayerData.setUnassignedPoints(minecraft.f_91074_, unassignedPoints);
        SoulrendPlayerData.setSelectedTitle(minecraft.f_91074_, selectedTitleId);
        SoulrendPlayerData.setSkilltreeProgress(minecraft.f_91074_, skilltreeDamageProgress, skilltreePointProgress);
        cachePlayerLevel(minecraft.f_91074_, skilltreePointProgress);
    }

    public static void handleSkilltreeProgress(int skilltreeDamageProgress, int skilltreePointProgress) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        SoulrendPlayerData.setSkilltreeProgress(minecraft.f_91074_, skilltreeDamageProgress, skilltreePointProgress);
        cachePlayerLevel(minecraft.f_91074_, skilltreePointProgress);
    }

    public static void handlePlayerLevel(UUID playerId, int soulrendLevel) {
        if (playerId == null) {
            return;
        }

        // Clamps to 0..MAX_SKILLTREE_POINTS, so -3 is stored as 0 and anything above the maximum
        // is stored as the maximum. A repeated UUID overwrites the earlier entry.
        PLAYER_LEVELS.put(playerId, Math.max(0, Math.min(SoulrendPlayerData.MAX_SKILLTREE_POINTS, soulrendLevel)));
    }

    public static int getPlayerLevel(Player player) {
        if (player == null) {
            return 0;
        }

        Integer cachedLevel = PLAYER_LEVELS.get(player.m_20148_());
        // A player with no cached entry, such as one whose level was never received, is read from
        // SoulrendPlayerData instead.
        return cachedLevel != null ? cachedLevel : SoulrendPlayerData.getSoulrendLevel(player);
    }

    public static void clearPlayerLevels() {
        PLAYER_LEVELS.clear();
    }

    private static void cachePlayerLevel(Player player, int skilltreePointProgress) {
        if (player != null) {
            handlePlayerLevel(player.m_20148_(), skilltreePointProgress);
        }
    }
}
