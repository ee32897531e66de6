package net.bradelin.soulrend_core.client.particles;

/** Marker for textured particles that stand in for status-effect particles. */
public interface TexturedStatusParticle {}
