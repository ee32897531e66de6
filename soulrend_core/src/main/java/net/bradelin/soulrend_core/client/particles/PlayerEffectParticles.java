/*
 * Rescales particles emitted on the client by players whom Pehkui resizes. emit and emitDust move
 * the spawn point around the player using Pehkui's scales, then emitScaled records an Emission in
 * a thread-local before calling the spawner. The particle engine's hook calls finishParticle
 * during that spawn, matches the particle against the recorded emission and scales it once. The
 * order matters: finishParticle only acts while emitScaled is on the stack.
 */
package net.bradelin.soulrend_core.client.particles;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import virtuoel.pehkui.util.ScaleUtils;

/**
 * Scales status-effect and dust particles emitted by a Pehkui-resized player on
 * the client: spawn positions are spread around the player by the scale, and
 * the pending emission is remembered so the spawned particle's size and motion
 * can be scaled in {@link #finishParticle}.
 */
public final class PlayerEffectParticles {
    /**
     * Thread-local, so each thread sees only the emission it started, and finishParticle can reach
     * it without changing the spawn signature.
     */
    private static final ThreadLocal<Emission> EMISSION = new ThreadLocal<>();

    private PlayerEffectParticles() {}

    public static void emit(LivingEntity source, Level level, ParticleOptions options,
                            double x, double y, double z, double vx, double vy, double vz,
                            Spawn spawn) {
        // The isLoaded check comes before PehkuiScale.read, which calls Pehkui's ScaleUtils.
        if (!(source instanceof Player) || !level.f_46443_ || !isStatusEffect(options) || !ModList.get().isLoaded("pehkui")) {
            spawn.emit(level, options, x, y, z, vx, vy, vz);
            return;
        }

        EffectParticleScale scale = PehkuiScale.read(source);
        if (scale.equals(EffectParticleScale.IDENTITY)) {
            spawn.emit(level, options, x, y, z, vx, vy, vz);
            return;
        }

        // spreadWidth is model width over hitbox width. With a model width of 2 and a hitbox width
        // of 1, a particle 0.3 from the player's m_20185_ ends up 0.6 away.
        x = source.m_20185_() + (x - source.m_20185_()) * scale.spreadWidth();
        y = source.m_20186_() + (y - source.m_20186_()) * scale.spreadHeight();
        z = source.m_20189_() + (z - source.m_20189_()) * scale.spreadWidth();
        emitScaled(level, options, x, y, z, vx, vy, vz, scale, spawn);
    }

    static void emitScaled(Level level, ParticleOptions options, double x, double y, double z,
                           double vx, double vy, double vz, EffectParticleScale scale) {
        // The default spawner is Level::m_7106_.
        emitScaled(level, options, x, y, z, vx, vy, vz, scale, Level::m_7106_);
    }

    static void emitScaled(Level level, ParticleOptions options, double x, double y, double z,
                           double vx, double vy, double vz, EffectParticleScale scale,
                           Spawn spawn) {
        // The previous emission is saved and put back in finally, so a nested emitScaled during
        // the spawn does not lose the outer one. The thread-local is removed when there was none
        // before.
        Emission previous = EMISSION.get();
        EMISSION.set(new Emission(options, x, y, z, scale));
        try {
            spawn.emit(level, options, x, y, z, vx, vy, vz);
        } finally {
            if (previous == null) {
                EMISSION.remove();
            } else {
                EMISSION.set(previous);
            }
        }
    }

    /** Applies the pending emission's scale, once, to the particle spawned for it. */
    public static void finishParticle(ParticleOptions options, double x, double y, double z, Particle particle) {
        // Leaves the particle alone when it is null, or when the options are not a status effect
        // and the particle implements neither marker interface.
        if (particle == null || !isStatusEffect(options)
                && !(particle instanceof TexturedStatusParticle)
                && !(particle instanceof PlayerDustParticle)) return;
        Emission emission = EMISSION.get();
        // Matches only when the options are the same instance, or the emission was a status effect
        // and the particle is a TexturedStatusParticle. The coordinates must also equal exactly
        // the ones handed to the spawner.
        if (emission == null || emission.consumed
                || emission.options != options
                && !(isStatusEffect(emission.options) && particle instanceof TexturedStatusParticle)
                || emission.x != x || emission.y != y || emission.z != z) return;
        // Once consumed, any further particle from the same spawn call keeps its own size.
        emission.consumed = true;

        // The geometric mean balances the two scales: width 4 and height 1 gives 2.
        particle.m_6569_(emission.scale.spriteScale());
        if (particle instanceof EffectParticleMotion motion) {
            motion.soulrendCore$scaleEffectMotion(emission.scale.width(), emission.scale.height());
        }
    }

    /** Dust spreads horizontally with the hitbox and rises from the ground by the model height. */
    public static void emitDust(LivingEntity source, Level level, ParticleOptions options,
                                double x, double y, double z, double vx, double vy, double vz,
                                double groundY, Spawn spawn) {
        if (!(source instanceof Player) || !level.f_46443_ || !ModList.get().isLoaded("pehkui")) {
            spawn.emit(level, options, x, y, z, vx, vy, vz);
            return;
        }

        EffectParticleScale scale = PehkuiScale.read(source);
        emitDustScaled(source, level, options, x, y, z, vx, vy, vz, groundY, scale, spawn);
    }

    static void emitDustScaled(LivingEntity source, Level level, ParticleOptions options,
                               double x, double y, double z, double vx, double vy, double vz,
                               double groundY, EffectParticleScale scale, Spawn spawn) {
        if (scale.equals(EffectParticleScale.IDENTITY)) {
            spawn.emit(level, options, x, y, z, vx, vy, vz);
            return;
        }

        x = source.m_20185_() + (x - source.m_20185_()) * scale.spreadWidth();
        z = source.m_20189_() + (z - source.m_20189_()) * scale.spreadWidth();
        // Height is measured up from the ground, not from the player. With groundY 64, y 64.1 and
        // a model height of 3, the new y is 64.3.
        y = groundY + (y - groundY) * scale.height();
        emitScaled(level, options, x, y, z, vx, vy, vz, scale, spawn);
    }

    private static boolean isStatusEffect(ParticleOptions options) {
        // The two particle types are compared by reference identity.
        return options.m_6012_() == ParticleTypes.f_123811_ || options.m_6012_() == ParticleTypes.f_123770_;
    }

    /** Spawns one particle in the level. */
    @FunctionalInterface
    public interface Spawn {
        void emit(Level level, ParticleOptions options, double x, double y, double z,
                  double vx, double vy, double vz);
    }

    private static final class Emission {
        final ParticleOptions options;
        final double x;
        final double y;
        final double z;
        final EffectParticleScale scale;
        /**
         * Set only by finishParticle and never reset, so each Emission scales at most one
         * particle.
         */
        boolean consumed;

        Emission(ParticleOptions options, double x, double y, double z, EffectParticleScale scale) {
            this.options = options;
            this.x = x;
            this.y = y;
            this.z = z;
            this.scale = scale;
        }
    }

    private static final class PehkuiScale {
        static EffectParticleScale read(LivingEntity entity) {
            // of() replaces any scale that is non-finite or not above zero with 1.
            return EffectParticleScale.of(
                    ScaleUtils.getModelWidthScale(entity), ScaleUtils.getModelHeightScale(entity),
                    ScaleUtils.getBoundingBoxWidthScale(entity),
                    ScaleUtils.getBoundingBoxHeightScale(entity));
        }
    }
}
