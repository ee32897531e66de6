// Stand-in for Minecraft's ClientboundEntityEventPacket: an event of one entity (a byte), sent to a client; 24..28 give a player its operator level.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundEntityEventPacket implements Packet<ClientPacketListener> {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.m_19879_();
        this.eventId = eventId;
    }

    public ClientboundEntityEventPacket(FriendlyByteBuf buffer) {
        entityId = buffer.readInt();
        eventId = (byte) buffer.readInt();
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        // The event id travels as a four-byte int here, unlike Minecraft, which sends it as a
        // single byte.
        buffer.writeInt(entityId).writeInt(eventId);
    }

    @Override
    public void m_5797_(ClientPacketListener listener) {
        listener.handleEntityEvent(this);
    }

    public int getEntityId() {
        return entityId;
    }

    public byte getEventId() {
        return eventId;
    }
}
