// Stand-in for Subtle Effects' ParticleSpawnUtil: on landing, bits of the ground thrown out in a ring around the feet, and dust clouds.
package einstein.subtle_effects.util;

import einstein.subtle_effects.particle.DustCloudParticle;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class ParticleSpawnUtil {
    private ParticleSpawnUtil() {
    }

    public static void spawnEntityFellParticles(LivingEntity entity, double y, float fallDistance, int particleCount, boolean allowDust) {
        Level level = entity.m_9236_();
        double radius = entity.m_20205_() / 2.0D, speed = Math.min(fallDistance, 10.0F) * 0.02D;
        for (int i = 0; i < particleCount; i++) {
            double angle = 2.0D * Math.PI * i / particleCount, dx = Math.cos(angle), dz = Math.sin(angle);
            level.m_7106_(ParticleTypes.BLOCK, entity.m_20185_() + dx * radius, y + 0.1D, entity.m_20189_() + dz * radius, dx * speed, 0.1D, dz * speed);
            if (allowDust) {
                level.m_7106_(DustCloudParticle.TYPE, entity.m_20185_() + dx * radius, y + 0.1D, entity.m_20189_() + dz * radius, dx * speed, 0.0D, dz * speed);
            }
        }
    }
}
