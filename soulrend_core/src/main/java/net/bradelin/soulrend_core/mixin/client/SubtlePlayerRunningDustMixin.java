/*
 * Wraps the particle add inside the ModEntityTickers callback that takes an entity, its level and
 * a random source. When PlayerRunningParticles.suppressDirt is true for the entity, the particle
 * is dropped and the original add is never called. Otherwise the particle goes through
 * PlayerEffectParticles.emitDust, with the entity's m_20186_() in the ground height slot. As in
 * the other wrappers, the group expects exactly one of the two name variants to match.
 */
package net.bradelin.soulrend_core.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.bradelin.soulrend_core.client.particles.PlayerEffectParticles;
import net.bradelin.soulrend_core.client.particles.PlayerRunningParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;

@Mixin(targets = "einstein.subtle_effects.init.ModEntityTickers", remap = false)
@Pseudo
public abstract class SubtlePlayerRunningDustMixin
{
    @WrapOperation(method = "lambda$init$20(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/level/Level;Lnet/minecraft/util/RandomSource;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"), remap = false, require = 0, allow = 1)
    @Group(name = "soulrendCore$runningDust", min = 1, max = 1)
    private static void soulrendCore$running(Level level, ParticleOptions option, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, Operation<Void> add, Entity entity, Level particleLevel, RandomSource random)
    {
        // Returning before add.call drops this particle, which mirrors the sprint particle skip in
        // PlayerRunningParticlesMixin for the same entity.
        if (PlayerRunningParticles.suppressDirt(entity)) return;
        // The cast is unchecked, so the ticked entity must be a LivingEntity for this path to run.
        PlayerEffectParticles.emitDust((LivingEntity) entity, level, option, x, y, z, xSpeed, ySpeed, zSpeed, entity.m_20186_(), (effectLevel, effectOption, effectX, effectY, effectZ, effectXSpeed, effectYSpeed, effectZSpeed) ->
                add.call(effectLevel, effectOption, effectX, effectY, effectZ, effectXSpeed, effectYSpeed, effectZSpeed));
    }

    @WrapOperation(method = "lambda$init$20(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/level/Level;Lnet/minecraft/util/RandomSource;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_7106_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"), remap = false, require = 0, allow = 1)
    @Group(name = "soulrendCore$runningDust", min = 1, max = 1)
    private static void soulrendCore$runningSrg(Level level, ParticleOptions option, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, Operation<Void> add, Entity entity, Level particleLevel, RandomSource random)
    {
        // Same suppression check and forwarding for the m_7106_ call target.
        if (PlayerRunningParticles.suppressDirt(entity)) return;
        PlayerEffectParticles.emitDust((LivingEntity) entity, level, option, x, y, z, xSpeed, ySpeed, zSpeed, entity.m_20186_(), (effectLevel, effectOption, effectX, effectY, effectZ, effectXSpeed, effectYSpeed, effectZSpeed) ->
                add.call(effectLevel, effectOption, effectX, effectY, effectZ, effectXSpeed, effectYSpeed, effectZSpeed));
    }
}
