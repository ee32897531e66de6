// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection; hands packets to its client side when one is joined.
package net.minecraft.server.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    private Consumer<Runnable> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** Joins this connection to a client side, which runs what arrives. */
    public void connectClient(Consumer<Runnable> client) {
        this.client = client;
    }

    public boolean hasClient() {
        return client != null;
    }

    public void deliverToClient(Runnable handling) {
        if (client != null) client.accept(handling);
    }

    /** send: the packet is written, read back as the client reads it, and handled by the client's listener. */
    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        if (client == null) return;
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        packet.m_5779_(buffer);
        Packet<ClientPacketListener> received;
        try {
            received = (Packet<ClientPacketListener>) packet.getClass().getConstructor(FriendlyByteBuf.class).newInstance(buffer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + packet.getClass().getName(), e);
        }
        client.accept(() -> received.m_5797_(Minecraft.m_91087_().m_91403_()));
    }
}
