package net.bradelin.soulrend_core.client.particles;

/** Marker for dust particles that take the emitting player's scale. */
public interface PlayerDustParticle extends EffectParticleMotion {}
