// Stand-in for Minecraft's ParticleTypes: the status-effect swirls and the ground's block particles.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** AMBIENT_ENTITY_EFFECT and ENTITY_EFFECT */
    public static final SimpleParticleType f_123770_ = new SimpleParticleType();
    public static final SimpleParticleType f_123811_ = new SimpleParticleType();
    /** BLOCK: bits of the block under an entity (the host has no blocks, so without a block state). */
    public static final SimpleParticleType BLOCK = new SimpleParticleType();

    private ParticleTypes() {
    }
}
