// Stand-in for Minecraft's ClientboundLevelParticlesPacket: a burst of particles at a position, sent to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ClientboundLevelParticlesPacket implements Packet<ClientPacketListener> {
    private final ParticleOptions particle;
    private final double x;
    private final double y;
    private final double z;
    private final float xDist;
    private final float yDist;
    private final float zDist;
    private final float maxSpeed;
    private final int count;

    public ClientboundLevelParticlesPacket(ParticleOptions particle, double x, double y, double z, float xDist, float yDist, float zDist, float maxSpeed, int count) {
        this.particle = particle;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xDist = xDist;
        this.yDist = yDist;
        this.zDist = zDist;
        this.maxSpeed = maxSpeed;
        this.count = count;
    }

    public ClientboundLevelParticlesPacket(FriendlyByteBuf buffer) {
        ParticleType<?> type = BuiltInRegistries.f_257034_.m_7745_(buffer.m_130281_());
        x = buffer.readDouble();
        y = buffer.readDouble();
        z = buffer.readDouble();
        xDist = buffer.readFloat();
        yDist = buffer.readFloat();
        zDist = buffer.readFloat();
        maxSpeed = buffer.readFloat();
        count = buffer.readInt();
        particle = type.fromNetwork(buffer);
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        // The type is written as its registry name with no limiter flag after it, unlike
        // Minecraft, which writes the type's numeric registry id and then an override-limiter
        // boolean.
        buffer.m_130085_(BuiltInRegistries.f_257034_.m_7981_(particle.m_6012_()));
        buffer.writeDouble(x).writeDouble(y).writeDouble(z).writeFloat(xDist).writeFloat(yDist).writeFloat(zDist)
                .writeFloat(maxSpeed).writeInt(count);
        particle.m_7711_(buffer);
    }

    @Override
    public void m_5797_(ClientPacketListener listener) {
        listener.handleParticleEvent(this);
    }

    public ParticleOptions getParticle() {
        return particle;
    }

    public int getCount() {
        return count;
    }
}
