/*
 * Wraps the addParticle calls in ParticleSpawnUtil.spawnEntityFellParticles, so landing particles
 * go through PlayerEffectParticles.emitDust. emitDust also receives the landing entity and the
 * ground height the original method was given. The real add is passed as a callback, so a particle
 * reaches the level only if emitDust calls it. Each handler allows up to 2 matches, and the
 * group's min and max of 2 expect exactly two wrapped call sites across both name variants
 * combined.
 */
package net.bradelin.soulrend_core.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.bradelin.soulrend_core.client.particles.PlayerEffectParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;

@Mixin(targets = "einstein.subtle_effects.util.ParticleSpawnUtil", remap = false)
@Pseudo
public abstract class SubtlePlayerDustMixin
{
    @WrapOperation(method = "spawnEntityFellParticles(Lnet/minecraft/world/entity/LivingEntity;DFIZ)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"), remap = false, require = 0, allow = 2)
    @Group(name = "soulrendCore$landingDust", min = 2, max = 2)
    private static void soulrendCore$landing(Level level, ParticleOptions option, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, Operation<Void> add, LivingEntity entity, double groundY, float fallDistance, int particleCount, boolean allowDust)
    {
        // groundY is passed alongside the particle's own y, so emitDust has both heights to work
        // with.
        PlayerEffectParticles.emitDust(entity, level, option, x, y, z, xSpeed, ySpeed, zSpeed, groundY, (particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed) ->
                add.call(particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed));
    }

    @WrapOperation(method = "spawnEntityFellParticles(Lnet/minecraft/world/entity/LivingEntity;DFIZ)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_7106_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"), remap = false, require = 0, allow = 2)
    @Group(name = "soulrendCore$landingDust", min = 2, max = 2)
    private static void soulrendCore$landingSrg(Level level, ParticleOptions option, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, Operation<Void> add, LivingEntity entity, double groundY, float fallDistance, int particleCount, boolean allowDust)
    {
        // Same forwarding to emitDust for the m_7106_ call target.
        PlayerEffectParticles.emitDust(entity, level, option, x, y, z, xSpeed, ySpeed, zSpeed, groundY, (particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed) ->
                add.call(particleLevel, particleOption, particleX, particleY, particleZ, particleXSpeed, particleYSpeed, particleZSpeed));
    }
}
