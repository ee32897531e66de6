// Stand-in for Fabric API's ServerPlayNetworking: payloads to a player's client, and the server's receivers of payloads from clients.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<ResourceLocation, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static void registerGlobalReceiver(ResourceLocation channel, PlayChannelHandler handler) {
        RECEIVERS.put(channel, handler);
    }

    /**
     * A second receiver for a channel replaces the first here; Fabric API keeps the first and
     * returns false.
     */
    public static void send(ServerPlayer player, ResourceLocation channel, FriendlyByteBuf buf) {
        if (player.f_8906_ != null) player.f_8906_.deliverToClient(() -> ClientPlayNetworking.receive(channel, buf));
    }

    /** A payload from the player's client, read by the server's receiver for its channel. */
    public static void receive(ResourceLocation channel, ServerPlayer player, FriendlyByteBuf buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (player != null && handler != null) handler.receive(player.m_20194_(), player, buf);
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, ServerPlayer player, FriendlyByteBuf buf);
    }
}
