/*
 * Sends the per-stat attribute bonus lists, exactly STAT_COUNT definitions, to the client. There,
 * handle installs them with SoulrendStats.setClientDefinitions on the main thread. Neither the
 * stat count nor the stat ids go over the wire. encode writes, for each definition in order, its
 * bonus count and each bonus's attribute id and per-point amount. decode rebuilds each definition
 * by position.
 */
package net.bradelin.soulrend_core.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.bradelin.soulrend_core.data.SoulrendStats;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundStatBonusesPacket(List<SoulrendStats.StatDefinition> definitions) {
    private static final int MAX_BONUSES_PER_STAT = 64;

    public ClientboundStatBonusesPacket {
        // Any list whose size differs from STAT_COUNT is rejected, so encode and decode agree on
        // the number of entries without sending it.
        if (definitions.size() != SoulrendStats.STAT_COUNT) {
            throw new IllegalArgumentException("Expected 6 stats, got " + definitions.size());
        }
        definitions = List.copyOf(definitions);
    }

    static void encode(ClientboundStatBonusesPacket packet, FriendlyByteBuf buffer) {
        for (SoulrendStats.StatDefinition definition : packet.definitions) {
            List<SoulrendStats.AttributeBonus> bonuses = definition.bonuses();
            // Bonuses beyond 64 are dropped when sending; for example, 70 bonuses become the first
            // 64. The count therefore never exceeds what decode accepts.
            int count = Math.min(bonuses.size(), MAX_BONUSES_PER_STAT);
            buffer.m_130130_(count);
            for (SoulrendStats.AttributeBonus bonus : bonuses.subList(0, count)) {
                buffer.m_130085_(bonus.attributeId());
                buffer.writeDouble(bonus.amountPerPoint());
            }
        }
    }

    static ClientboundStatBonusesPacket decode(FriendlyByteBuf buffer) {
        List<SoulrendStats.StatDefinition> definitions = new ArrayList<>();
        for (int statIndex = 0; statIndex < SoulrendStats.STAT_COUNT; statIndex++) {
            int count = buffer.m_130242_();
            if (count < 0 || count > MAX_BONUSES_PER_STAT) {
                throw new IllegalArgumentException("Invalid stat bonus count: " + count);
            }
            List<SoulrendStats.AttributeBonus> bonuses = new ArrayList<>();
            for (int bonusIndex = 0; bonusIndex < count; bonusIndex++) {
                SoulrendStats.AttributeBonus bonus = new SoulrendStats.AttributeBonus(buffer.m_130281_(), buffer.readDouble());
                // Non-finite amounts such as NaN or infinity are still read, which keeps the
                // buffer aligned, but they are discarded.
                if (Double.isFinite(bonus.amountPerPoint())) {
                    bonuses.add(bonus);
                }
            }
            // Each stat id is taken from SoulrendStats.IDS by position. The sender's definition
            // order therefore decides which bonuses land on which id.
            definitions.add(new SoulrendStats.StatDefinition(SoulrendStats.IDS.get(statIndex), List.copyOf(bonuses)));
        }
        return new ClientboundStatBonusesPacket(definitions);
    }

    static void handle(ClientboundStatBonusesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> SoulrendStats.setClientDefinitions(packet.definitions));
        context.setPacketHandled(true);
    }
}
