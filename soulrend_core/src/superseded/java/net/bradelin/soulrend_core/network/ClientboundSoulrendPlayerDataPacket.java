/*
 * Sends a player's full levelling state to the client: stat levels, unassigned points, selected
 * title and both skill tree progress values. The constructor fixes the stat array at STAT_COUNT
 * entries and clamps every field. encode writes the fields in one order that decode reads back,
 * and handle passes them to SoulrendClientDataHandler on the client's main thread.
 */
package net.bradelin.soulrend_core.network;

import java.util.Arrays;
import java.util.function.Supplier;

import net.bradelin.soulrend_core.client.SoulrendClientDataHandler;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.data.SoulrendTitles;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundSoulrendPlayerDataPacket(
        int[] statLevels,
        int unassignedPoints,
        String selectedTitleId,
        int skilltreeDamageProgress,
        int skilltreePointProgress) {

    public ClientboundSoulrendPlayerDataPacket {
        if (statLevels == null) {
            statLevels = new int[0];
        }

        // copyOf pads a short array with zeros and cuts a long one, so the record always holds
        // exactly STAT_COUNT levels; it also gives the record its own array.
        statLevels = Arrays.copyOf(statLevels, SoulrendStats.STAT_COUNT);
        for (int i = 0; i < statLevels.length; i++) {
            // Levels are held in 0..MAX_STAT_LEVEL.
            statLevels[i] = Math.max(0, Math.min(SoulrendStats.MAX_STAT_LEVEL, statLevels[i]));
        }

        unassignedPoints = Math.max(0, unassignedPoints);
        selectedTitleId = SoulrendTitles.normalize(selectedTitleId);
        skilltreeDamageProgress = Math.max(0, skilltreeDamageProgress);
        skilltreePointProgress = Math.max(0, Math.min(SoulrendPlayerData.MAX_SKILLTREE_POINTS, skilltreePointProgress));
    }

    static void encode(ClientboundSoulrendPlayerDataPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.statLevels().length);
        for (int statLevel : packet.statLevels()) {
            buffer.m_130130_(statLevel);
        }

        buffer.m_130130_(packet.unassignedPoints());
        buffer.m_130072_(packet.selectedTitleId(), 64);
        buffer.m_130130_(packet.skilltreeDamageProgress());
        buffer.m_130130_(packet.skilltreePointProgress());
    }

    static ClientboundSoulrendPlayerDataPacket decode(FriendlyByteBuf buffer) {
        int statCount = buffer.m_130242_();
        // Fewer than STAT_COUNT levels are accepted and the rest stay 0; a larger count is
        // rejected before anything else is read.
        if (statCount < 0 || statCount > SoulrendStats.STAT_COUNT) {
            throw new IllegalArgumentException("Invalid stat level count: " + statCount);
        }

        int[] statLevels = new int[SoulrendStats.STAT_COUNT];
        for (int i = 0; i < statCount; i++) {
            statLevels[i] = buffer.m_130242_();
        }

        // Arguments are evaluated left to right, matching encode's order: points, a title of at
        // most 64 characters, damage progress, then point progress.
        return new ClientboundSoulrendPlayerDataPacket(statLevels, buffer.m_130242_(),
                buffer.m_130136_(64), buffer.m_130242_(), buffer.m_130242_());
    }

    static void handle(ClientboundSoulrendPlayerDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs only on the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SoulrendClientDataHandler
                .handlePlayerData(packet.statLevels(), packet.unassignedPoints(), packet.selectedTitleId(),
                        packet.skilltreeDamageProgress(), packet.skilltreePointProgress())));
        context.setPacketHandled(true);
    }
}
