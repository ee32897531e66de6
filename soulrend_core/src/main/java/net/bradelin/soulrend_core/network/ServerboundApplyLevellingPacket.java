/*
 * Sends a player's chosen stat point allocations and title from client to server, and applies them
 * there. The constructor caps and clamps the payload, and decode rejects an out-of-range count
 * before reading. handle queues handleOnServer. That method applies the stats and picks the title,
 * then stores the allocations and reapplies attributes when they were accepted, and finally
 * resends the player's full data.
 */
package net.bradelin.soulrend_core.network;

import java.util.Arrays;
import java.util.function.Supplier;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.data.SoulrendTitles;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundApplyLevellingPacket(
        int[] statAllocations,
        String selectedTitleId) {

    /**
     * Upper bound on allocation entries, checked in both the constructor and decode.
     */
    private static final int MAX_STATS = 6;
    private static final int MAX_POINTS_PER_STAT = 1024;

    public ServerboundApplyLevellingPacket {
        if (statAllocations == null) {
            statAllocations = new int[0];
        }
        // copyOf also gives the record its own array, so the clamping below never touches the
        // caller's; a longer array keeps only its first MAX_STATS entries.
        statAllocations = Arrays.copyOf(statAllocations, Math.min(statAllocations.length, MAX_STATS));
        for (int i = 0; i < statAllocations.length; i++) {
            // Each entry is held in -1024..1024, e.g. {2000, -3000, 5} becomes {1024, -1024, 5}.
            statAllocations[i] = Math.max(-MAX_POINTS_PER_STAT, Math.min(MAX_POINTS_PER_STAT, statAllocations[i]));
        }
        selectedTitleId = SoulrendTitles.normalize(selectedTitleId);
    }

    static void encode(ServerboundApplyLevellingPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.statAllocations().length);
        for (int allocation : packet.statAllocations()) {
            buffer.m_130130_(allocation);
        }
        buffer.m_130072_(packet.selectedTitleId(), 64);
    }

    static ServerboundApplyLevellingPacket decode(FriendlyByteBuf buffer) {
        int statCount = buffer.m_130242_();
        // A bad count fails before any array is allocated; the values read after it are clamped
        // again by the constructor.
        if (statCount < 0 || statCount > MAX_STATS) {
            throw new IllegalArgumentException("Invalid stat allocation count: " + statCount);
        }

        int[] statAllocations = new int[statCount];
        for (int i = 0; i < statCount; i++) {
            statAllocations[i] = buffer.m_130242_();
        }

        return new ServerboundApplyLevellingPacket(statAllocations, buffer.m_130136_(64));
    }

    static void handle(ServerboundApplyLevellingPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
        context.setPacketHandled(true);
    }

    private static void handleOnServer(ServerboundApplyLevellingPacket packet, ServerPlayer player) {
        // getSender can be null, in which case the packet is dropped.
        if (player == null) {
            return;
        }

        boolean applied = SoulrendPlayerData.applyStatAllocations(player, packet.statAllocations());
        // The title is resolved whether or not the stats were applied; a locked title falls back
        // to DEFAULT_ID.
        String selectedTitleId = SoulrendTitles.isUnlocked(packet.selectedTitleId(), player)
                ? packet.selectedTitleId()
                : SoulrendTitles.DEFAULT_ID;
        SoulrendPlayerData.setSelectedTitle(player, selectedTitleId);

        if (applied) {
            SoulrendPlayerData.setSubmittedStatAllocations(player, packet.statAllocations());
            SoulrendStats.applyAttributeModifiers(player);
        }
        // Sent in every case, so the client resyncs even when the allocation was rejected.
        SoulrendNetwork.sendPlayerData(player);

        SoulrendCore.LOGGER.debug("Applied levelling update for {}: title={}, stats={}, applied={}",
                player.m_36316_().getName(), selectedTitleId, Arrays.toString(packet.statAllocations()), applied);
    }
}
