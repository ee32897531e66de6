// Stand-in for Minecraft's ClientboundUpdateAttributesPacket: an entity's changed attributes, each with its base value and modifiers, sent to a client.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class ClientboundUpdateAttributesPacket implements Packet<ClientPacketListener> {
    private final int entityId;
    private final List<AttributeSnapshot> attributes = new ArrayList<>();

    public ClientboundUpdateAttributesPacket(int entityId, Collection<AttributeInstance> instances) {
        this.entityId = entityId;
        for (AttributeInstance instance : instances) {
            attributes.add(new AttributeSnapshot(ForgeRegistries.ATTRIBUTES.getKey(instance.m_22099_()), instance.m_22115_(), List.copyOf(instance.m_22122_())));
        }
    }

    public ClientboundUpdateAttributesPacket(FriendlyByteBuf buffer) {
        entityId = buffer.m_130242_();
        for (int count = buffer.m_130242_(); count > 0; count--) {
            ResourceLocation id = buffer.m_130281_();
            double base = buffer.readDouble();
            List<AttributeModifier> modifiers = new ArrayList<>();
            for (int modifier = buffer.m_130242_(); modifier > 0; modifier--) {
                modifiers.add(new AttributeModifier(buffer.m_130259_(), "Unknown synced attribute modifier", buffer.readDouble(),
                        AttributeModifier.Operation.values()[buffer.m_130242_()]));
            }
            attributes.add(new AttributeSnapshot(id, base, modifiers));
        }
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130130_(attributes.size());
        for (AttributeSnapshot attribute : attributes) {
            buffer.m_130085_(attribute.attribute()).writeDouble(attribute.base());
            buffer.m_130130_(attribute.modifiers().size());
            for (AttributeModifier modifier : attribute.modifiers()) {
                // The operation goes out as a VarInt of its ordinal, where Minecraft writes one
                // byte of the operation's value.
                buffer.m_130077_(modifier.m_22209_()).writeDouble(modifier.m_22218_()).m_130130_(modifier.m_22217_().ordinal());
            }
        }
    }

    @Override
    public void m_5797_(ClientPacketListener listener) {
        listener.handleUpdateAttributes(this);
    }

    public int getEntityId() {
        return entityId;
    }

    public List<AttributeSnapshot> getValues() {
        return attributes;
    }

    /**
     * Holds the attribute's id, where Minecraft's snapshot holds the Attribute itself.
     */
    public record AttributeSnapshot(ResourceLocation attribute, double base, List<AttributeModifier> modifiers) {
    }
}
