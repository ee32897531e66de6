// Stand-in for Subtle Effects' ModEntityTickers: the client ticker that kicks up dust behind a running entity. In Subtle Effects it
// is the 21st lambda of init; here that compiled method is written out under its name.
package einstein.subtle_effects.init;

import einstein.subtle_effects.particle.DustCloudParticle;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class ModEntityTickers {
    private ModEntityTickers() {
    }

    /** One client tick of the entity's tickers. */
    public static void tick(LivingEntity entity) {
        lambda$init$20(entity, entity.m_9236_(), entity.m_217043_());
    }

    private static void lambda$init$20(Entity entity, Level level, RandomSource random) {
        if (!entity.m_20142_()) return;
        level.m_7106_(DustCloudParticle.TYPE, entity.m_20185_() + (random.m_188500_() - 0.5D) * entity.m_20205_(), entity.m_20186_() + 0.1D,
                entity.m_20189_() + (random.m_188500_() - 0.5D) * entity.m_20205_(), 0.0D, 0.02D, 0.0D);
    }
}
