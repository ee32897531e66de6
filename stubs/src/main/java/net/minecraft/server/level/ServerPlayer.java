// Stand-in for Minecraft's ServerPlayer: a player on the server, its connection, the chat it receives, and its changed attributes sent to its client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final List<Component> chat = new ArrayList<>();
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerStatsCounter m_8951_() {
        return stats;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.m_6846_().permissionLevel(this) >= level;
    }

    /** sendSystemMessage: kept and handed to the server's chat listener (the launcher prints it). */
    public void m_213846_(Component message) {
        chat.add(message);
        f_8924_.onChat(this, message);
    }

    public void sendSystemMessage(Component message) {
        m_213846_(message);
    }

    public List<Component> receivedChat() {
        return chat;
    }

    /** What ServerEntity's sendChanges does each server tick for the player's own client: the attributes changed since the last
        time (base values and modifiers) go out in one ClientboundUpdateAttributesPacket. */
    public void sendDirtyAttributes() {
        Set<AttributeInstance> dirty = dirtyAttributes();
        if (!dirty.isEmpty()) f_8906_.m_9829_(new ClientboundUpdateAttributesPacket(m_19879_(), dirty));
        dirty.clear();
    }
}
