/*
 * After ParticleEngine builds a particle from options and a position, this hook passes the
 * options, the position and the created particle to PlayerEffectParticles.finishParticle. The
 * method list names the target under two names, and require = 1 makes loading fail if neither is
 * found.
 */
package net.bradelin.soulrend_core.mixin.client;

import net.bradelin.soulrend_core.client.particles.PlayerEffectParticles;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ParticleEngine.class, remap = false)
public abstract class EffectParticleEngineMixin
{
    @Inject(method = {"createParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)Lnet/minecraft/client/particle/Particle;", "m_107370_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)Lnet/minecraft/client/particle/Particle;"}, at = @At("RETURN"), require = 1, remap = false)
    private void soulrendCore$scaleCreatedEffect(ParticleOptions option, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, CallbackInfoReturnable<Particle> callback)
    {
        // Injecting at RETURN means the particle already exists when finishParticle sees it. The
        // return value itself is left as the engine produced it.
        PlayerEffectParticles.finishParticle(option, x, y, z, callback.getReturnValue());
    }
}
