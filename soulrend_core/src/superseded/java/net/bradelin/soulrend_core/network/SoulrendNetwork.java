/*
 * Owns the mod's single network channel. register binds the four packet types to ids. The send
 * methods build packets from SoulrendPlayerData and route them to the server, to one player, or to
 * a player and everyone tracking them. register has to run before sending, since a packet class
 * needs an id on the channel.
 */
package net.bradelin.soulrend_core.network;

import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SoulrendNetwork {
    private static final String PROTOCOL_VERSION = "4";
    /**
     * Both sides accept only a peer announcing exactly the same version string, so changing
     * PROTOCOL_VERSION makes peers with another value incompatible.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("soulrend_core", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private static int packetId = 0;
    private static boolean registered;

    private SoulrendNetwork() {
    }

    public static void register() {
        // The guard keeps a second call from registering the messages again under new ids.
        if (registered) {
            return;
        }

        // Ids come from registration order, so client and server must register in the same order;
        // reordering changes every later id.
        CHANNEL.registerMessage(packetId++, ClientboundSoulrendPlayerDataPacket.class,
                ClientboundSoulrendPlayerDataPacket::encode, ClientboundSoulrendPlayerDataPacket::decode,
                ClientboundSoulrendPlayerDataPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundSkilltreeProgressPacket.class,
                ClientboundSkilltreeProgressPacket::encode, ClientboundSkilltreeProgressPacket::decode,
                ClientboundSkilltreeProgressPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundSoulrendPlayerLevelPacket.class,
                ClientboundSoulrendPlayerLevelPacket::encode, ClientboundSoulrendPlayerLevelPacket::decode,
                ClientboundSoulrendPlayerLevelPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundApplyLevellingPacket.class,
                ServerboundApplyLevellingPacket::encode, ServerboundApplyLevellingPacket::decode,
                ServerboundApplyLevellingPacket::handle);

        registered = true;
    }

    public static void sendApplyLevelling(int[] statAllocations, String selectedTitleId) {
        CHANNEL.sendToServer(new ServerboundApplyLevellingPacket(statAllocations, selectedTitleId));
    }

    public static void sendPlayerData(ServerPlayer player) {
        // Sent to this player only, then followed by the level packet, which also reaches players
        // tracking them.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundSoulrendPlayerDataPacket(
                SoulrendPlayerData.getStatLevels(player),
                SoulrendPlayerData.getUnassignedPoints(player),
                SoulrendPlayerData.getSelectedTitle(player),
                SoulrendPlayerData.getSkilltreeDamageProgress(player),
                SoulrendPlayerData.getSkilltreePointProgress(player)));
        sendPlayerLevel(player);
    }

    public static void sendSkilltreeProgress(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundSkilltreeProgressPacket(
                SoulrendPlayerData.getSkilltreeDamageProgress(player),
                SoulrendPlayerData.getSkilltreePointProgress(player)));
    }

    public static void sendPlayerLevel(ServerPlayer player) {
        // TRACKING_ENTITY_AND_SELF reaches the player and every client tracking them.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                playerLevelPacket(player));
    }

    public static void sendPlayerLevel(ServerPlayer target, ServerPlayer viewer) {
        // Sends target's level to viewer alone; sendKnownPlayerLevels calls this once per player.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), playerLevelPacket(target));
    }

    public static void sendKnownPlayerLevels(ServerPlayer viewer) {
        // Loops over the players reached through viewer.f_8924_.m_6846_().m_11314_() and sends
        // each one's level only to viewer.
        for (ServerPlayer player : viewer.f_8924_.m_6846_().m_11314_()) {
            sendPlayerLevel(player, viewer);
        }
    }

    private static ClientboundSoulrendPlayerLevelPacket playerLevelPacket(ServerPlayer player) {
        // Pairs the id returned by m_20148_ with the level, which the packet constructor then
        // clamps.
        return new ClientboundSoulrendPlayerLevelPacket(player.m_20148_(), SoulrendPlayerData.getSoulrendLevel(player));
    }
}
