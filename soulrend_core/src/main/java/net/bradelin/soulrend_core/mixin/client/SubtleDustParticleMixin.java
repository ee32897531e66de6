/*
 * Gives the DustCloudParticle class the PlayerDustParticle interface, scaling its stored values by
 * a model width and height factor. @Pseudo lets the mixin load without that class.
 */
package net.bradelin.soulrend_core.mixin.client;

import net.bradelin.soulrend_core.client.particles.PlayerDustParticle;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Mixin(targets = "einstein.subtle_effects.particle.DustCloudParticle", remap = false)
@Pseudo
public abstract class SubtleDustParticleMixin extends TextureSheetParticle implements PlayerDustParticle
{
    protected SubtleDustParticleMixin(ClientLevel level, double x, double y, double z)
    {
        super(level, x, y, z);
    }

    @Override
    public void soulrendCore$scaleEffectMotion(float modelWidthScale, float modelHeightScale)
    {
        // For example, factors of 2 and 0.5 double the first and third fields and halve the second
        // and fourth.
        this.f_107215_ *= modelWidthScale;
        this.f_107216_ *= modelHeightScale;
        this.f_107217_ *= modelWidthScale;
        this.f_107226_ *= modelHeightScale;
    }
}
