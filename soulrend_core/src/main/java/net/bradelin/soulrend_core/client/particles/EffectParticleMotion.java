package net.bradelin.soulrend_core.client.particles;

/** Scales a freshly spawned effect particle's current motion to its emitter. */
public interface EffectParticleMotion {
    /**
     * Called at most once per particle, from finishParticle, after the size scale.
     */
    void soulrendCore$scaleEffectMotion(float modelWidthScale, float modelHeightScale);
}
