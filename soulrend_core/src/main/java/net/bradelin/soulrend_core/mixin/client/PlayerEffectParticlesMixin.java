/*
 * Sends every particle that LivingEntity's effect tick adds to the level through
 * PlayerEffectParticles.emit, along with the entity doing the tick. emit receives the original
 * arguments plus a callback that performs the real add. A particle therefore reaches the level
 * only if, and as, emit invokes that callback. The two wraps cover the call under its two target
 * names, and the group requires exactly one of them to match.
 */
package net.bradelin.soulrend_core.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.bradelin.soulrend_core.client.particles.PlayerEffectParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class PlayerEffectParticlesMixin
{
    @WrapOperation(method = {"tickEffects()V", "m_21217_()V"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"), remap = false, require = 0, allow = 1)
    @Group(name = "soulrendCore$statusParticle", min = 1, max = 1)
    private void soulrendCore$scaleEffect(Level level, ParticleOptions option, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, Operation<Void> add)
    {
        // The cast through Object is needed because this mixin class does not extend LivingEntity.
        // At runtime, this is the entity whose effects are ticking.
        PlayerEffectParticles.emit((LivingEntity)(Object)this, level, option, x, y, z, xSpeed, ySpeed, zSpeed, (particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed) ->
                add.call(particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed));
    }

    @WrapOperation(method = {"tickEffects()V", "m_21217_()V"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_7106_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"), remap = false, require = 0, allow = 1)
    @Group(name = "soulrendCore$statusParticle", min = 1, max = 1)
    private void soulrendCore$scaleEffectSrg(Level level, ParticleOptions option, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, Operation<Void> add)
    {
        // Same forwarding to emit for the m_7106_ call target; the group lets only one of the two
        // handlers apply.
        PlayerEffectParticles.emit((LivingEntity)(Object)this, level, option, x, y, z, xSpeed, ySpeed, zSpeed, (particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed) ->
                add.call(particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed));
    }
}
