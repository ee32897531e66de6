// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection; hands packets to its client side when one is joined.
package net.minecraft.server.network;

import java.util.function.Consumer;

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
}
