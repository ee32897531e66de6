// Stand-in for Minecraft's SimpleParticleType: a particle without parameters, its own options.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;

import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public SimpleParticleType fromCommand(StringReader reader) {
        return this;
    }

    @Override
    public SimpleParticleType fromNetwork(FriendlyByteBuf buffer) {
        return this;
    }
}
