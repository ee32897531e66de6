package net.bradelin.soulrend_core.client.particles;

/** Model width and height scale, plus the spread factors of the model scale
    relative to the hitbox scale. */
record EffectParticleScale(float width, float height, double spreadWidth, double spreadHeight) {
    static final EffectParticleScale IDENTITY = new EffectParticleScale(1F, 1F, 1D, 1D);

    /**
     * Non-finite or non-positive inputs become 1. For example, model width 2 over hitbox width 0.5
     * gives spreadWidth 4.
     */
    static EffectParticleScale of(float width, float height, float boundsWidth, float boundsHeight) {
        width = valid(width);
        height = valid(height);
        return new EffectParticleScale(width, height,
                (double) width / valid(boundsWidth), (double) height / valid(boundsHeight));
    }

    /** Geometric mean of the model width and height scales. */
    float spriteScale() {
        // For example, width 4 and height 1 give a sprite scale of 2.
        return (float) Math.sqrt((double) this.width * this.height);
    }

    private static float valid(float scale) {
        return Float.isFinite(scale) && scale > 0F ? scale : 1F;
    }
}
