// Stand-in for Fabric API's ClientPlayNetworking: payloads the client sends to the server's receivers, and the client's receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ClientPlayNetworking {
    private static final Map<ResourceLocation, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static void registerGlobalReceiver(ResourceLocation channel, PlayChannelHandler handler) {
        RECEIVERS.put(channel, handler);
    }

    /** The payload goes to the server's receiver for the channel, with the client's player on the server as sender. */
    public static void send(ResourceLocation channel, FriendlyByteBuf buf) {
        ServerPlayNetworking.receive(channel, SimpleChannel.serverboundSender.get(), buf);
    }

    /** A payload from the server, read by the client's receiver for its channel. */
    public static void receive(ResourceLocation channel, FriendlyByteBuf buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (handler != null) handler.receive(Minecraft.m_91087_(), buf);
    }

    public interface PlayChannelHandler {
        void receive(Minecraft client, FriendlyByteBuf buf);
    }
}
