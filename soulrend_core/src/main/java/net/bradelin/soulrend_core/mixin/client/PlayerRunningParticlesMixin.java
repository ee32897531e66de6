/*
 * Cancels Entity's sprint particle method at its head whenever PlayerRunningParticles.suppressDirt
 * returns true for this entity, so that call spawns nothing. Otherwise the original method runs
 * unchanged.
 */
package net.bradelin.soulrend_core.mixin.client;

import net.bradelin.soulrend_core.client.particles.PlayerRunningParticles;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Entity.class, remap = false)
public abstract class PlayerRunningParticlesMixin
{
    @Inject(method = {"spawnSprintParticle()V", "m_20076_()V"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1, allow = 1)
    private void soulrendCore$skipTinyPlayerDirt(CallbackInfo callback)
    {
        if (PlayerRunningParticles.suppressDirt((Entity)(Object)this)) callback.cancel();
    }
}
