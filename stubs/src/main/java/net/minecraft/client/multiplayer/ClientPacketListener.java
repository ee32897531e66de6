// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection; keeps the sounds and particles it was sent, in order, for a run or test to read;
// hands entity events to their entity and sets the attributes it is sent.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class ClientPacketListener {
    public final List<ClientboundSoundPacket> sounds = new ArrayList<>();
    public final List<ClientboundLevelParticlesPacket> particles = new ArrayList<>();

    public void handleSoundEvent(ClientboundSoundPacket packet) {
        sounds.add(packet);
    }

    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        particles.add(packet);
    }

    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(packet.getEntityId());
        if (entity != null) entity.m_7822_(packet.getEventId());
    }

    /** The entity's attributes take the base values and modifiers the server sent. */
    public void handleUpdateAttributes(ClientboundUpdateAttributesPacket packet) {
        if (!(Minecraft.m_91087_().f_91073_.m_6815_(packet.getEntityId()) instanceof LivingEntity entity)) return;
        for (ClientboundUpdateAttributesPacket.AttributeSnapshot snapshot : packet.getValues()) {
            AttributeInstance instance = entity.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(snapshot.attribute()));
            instance.m_22100_(snapshot.base());
            List.copyOf(instance.m_22122_()).forEach(instance::m_22130_);
            snapshot.modifiers().forEach(instance::m_22125_);
        }
    }
}
