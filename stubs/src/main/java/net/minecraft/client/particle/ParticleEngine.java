// Stand-in for Minecraft's ParticleEngine: makes each particle through the provider registered for its type and keeps those of the level.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public ParticleEngine() {
        ParticleProvider<SimpleParticleType> spell = (options, level, x, y, z, xd, yd, zd) -> new SpellParticle(level, x, y, z, xd, yd, zd);
        register(ParticleTypes.f_123770_, spell);
        register(ParticleTypes.f_123811_, spell);
        register(ParticleTypes.BLOCK, (options, level, x, y, z, xd, yd, zd) -> new TerrainParticle(level, x, y, z, xd, yd, zd));
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** setLevel: a new level, without the old one's particles. */
    public void m_107342_(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** createParticle: none for a type without a provider. */
    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
        return particle;
    }
}
