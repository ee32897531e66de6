/*
 * Carries a player's skill tree damage progress and point progress from server to client. The
 * constructor clamps both values, encode and decode move them in one fixed order, and handle
 * passes them to SoulrendClientDataHandler on the client's main thread.
 */
package net.bradelin.soulrend_core.network;

import java.util.function.Supplier;

import net.bradelin.soulrend_core.client.SoulrendClientDataHandler;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundSkilltreeProgressPacket(
        int skilltreeDamageProgress,
        int skilltreePointProgress) {

    /**
     * Runs on every construction, decoded ones included: damage progress is floored at 0 (-5
     * becomes 0), and point progress is held within 0..MAX_SKILLTREE_POINTS.
     */
    public ClientboundSkilltreeProgressPacket {
        skilltreeDamageProgress = Math.max(0, skilltreeDamageProgress);
        skilltreePointProgress = Math.max(0, Math.min(SoulrendPlayerData.MAX_SKILLTREE_POINTS, skilltreePointProgress));
    }

    static void encode(ClientboundSkilltreeProgressPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.skilltreeDamageProgress());
        buffer.m_130130_(packet.skilltreePointProgress());
    }

    static ClientboundSkilltreeProgressPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first read becomes damage progress,
        // matching the order encode wrote them.
        return new ClientboundSkilltreeProgressPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    static void handle(ClientboundSkilltreeProgressPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier keeps SoulrendClientDataHandler from being reached unless running on
        // the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SoulrendClientDataHandler
                .handleSkilltreeProgress(packet.skilltreeDamageProgress(), packet.skilltreePointProgress())));
        context.setPacketHandled(true);
    }
}
