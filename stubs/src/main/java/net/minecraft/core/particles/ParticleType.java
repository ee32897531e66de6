// Stand-in for Minecraft's ParticleType: a kind of particle, the key of its provider in the client's particle engine.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
