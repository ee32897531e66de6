/*
 * Tells clients the soulrend level of the player with a given UUID. The constructor sanitises both
 * fields, encode and decode keep one field order, and handle forwards the pair to
 * SoulrendClientDataHandler on the client's main thread.
 */
package net.bradelin.soulrend_core.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.bradelin.soulrend_core.client.SoulrendClientDataHandler;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundSoulrendPlayerLevelPacket(
        UUID playerId,
        int soulrendLevel) {

    public ClientboundSoulrendPlayerLevelPacket {
        // A null id is swapped for a fixed UUID so the record never holds null.
        if (playerId == null) {
            playerId = new UUID(0L, 0L);
        }
        // The level is clamped with the skill tree point cap, so a decoded packet only carries
        // 0..MAX_SKILLTREE_POINTS.
        soulrendLevel = Math.max(0, Math.min(SoulrendPlayerData.MAX_SKILLTREE_POINTS, soulrendLevel));
    }

    static void encode(ClientboundSoulrendPlayerLevelPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.playerId());
        buffer.m_130130_(packet.soulrendLevel());
    }

    static ClientboundSoulrendPlayerLevelPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundSoulrendPlayerLevelPacket(buffer.m_130259_(), buffer.m_130242_());
    }

    static void handle(ClientboundSoulrendPlayerLevelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Work is queued so the client handler runs on the main thread instead of the network
        // thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SoulrendClientDataHandler
                .handlePlayerLevel(packet.playerId(), packet.soulrendLevel())));
        context.setPacketHandled(true);
    }
}
