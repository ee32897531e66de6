// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection; keeps the sounds and particles it was sent, in order, for a run or test to read.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;

public class ClientPacketListener {
    public final List<ClientboundSoundPacket> sounds = new ArrayList<>();
    public final List<ClientboundLevelParticlesPacket> particles = new ArrayList<>();

    public void handleSoundEvent(ClientboundSoundPacket packet) {
        sounds.add(packet);
    }

    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        particles.add(packet);
    }
}
