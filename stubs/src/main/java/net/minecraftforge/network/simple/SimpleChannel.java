// Stand-in for Forge's SimpleChannel: messages really encoded, decoded and handled, in one process; clientbound ones reach the player's client side.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /** Where serverbound messages go: the client's player on the server. Set by the host. */
    public static Supplier<ServerPlayer> serverboundSender = () -> null;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public boolean isRegistered(Class<?> type) {
        return messages.containsKey(type);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        for (Message<?> message : messages.values()) {
            if (message.index() == index) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        }
        messages.put(type, new Message<>(index, encoder, decoder, handler));
    }

    /**
     * Without a serverbound sender set by the host, the message is dropped silently, where Forge
     * would send it over the connection to the server.
     */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = serverboundSender.get();
        if (sender != null) deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            if (player.f_8906_ != null) player.f_8906_.deliverToClient(() -> deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null)));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        // Each message is encoded and decoded at once in the same process, with no network in
        // between.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.index());
        registered.encoder().accept(message, buffer);
        if (buffer.m_130242_() != registered.index()) throw new IllegalStateException("Bad message index");
        M decoded = registered.decoder().apply(buffer);
        registered.handler().accept(decoded, () -> context);
    }
}
