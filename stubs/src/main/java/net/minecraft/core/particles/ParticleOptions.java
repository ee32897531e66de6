// Stand-in for Minecraft's ParticleOptions: a particle with its parameters, as sent to clients.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
    ParticleType<?> m_6012_();

    /** writeToNetwork: the parameters after the type. */
    void m_7711_(FriendlyByteBuf buffer);
}
