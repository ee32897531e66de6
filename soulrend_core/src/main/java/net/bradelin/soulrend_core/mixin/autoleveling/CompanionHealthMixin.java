/*
 * Stops the auto-leveling mod's applyAttributeBonus from calling heal while CompanionLeveling
 * reports that the entity is being updated, so that update leaves the companion's current health
 * as it was. Two redirects aim at the same call site under two descriptors. Each one has require =
 * 0, so the one that does not match is skipped, and the shared group demands exactly one match in
 * total.
 */
package net.bradelin.soulrend_core.mixin.autoleveling;

import daripher.autoleveling.event.MobsLevelingEvents;

import net.bradelin.soulrend_core.compat.autoleveling.CompanionLeveling;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = MobsLevelingEvents.class, remap = false)
public abstract class CompanionHealthMixin
{
    @Redirect(method = "applyAttributeBonus(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/ai/attributes/Attribute;D)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;heal(F)V", remap = false), require = 0, allow = 1, remap = false)
    @Group(name = "soulrendCore$companionHealth", min = 1, max = 1)
    private static void soulrendCore$preserveHealthDevelopment(LivingEntity entity, float amount)
    {
        // When no companion update is running, the amount goes to m_5634_ unchanged, so every
        // other entity heals as it would have without this mixin.
        if (!CompanionLeveling.isUpdating(entity)) entity.m_5634_(amount);
    }

    @Redirect(method = "applyAttributeBonus(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/ai/attributes/Attribute;D)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_5634_(F)V", remap = false), require = 0, allow = 1, remap = false)
    @Group(name = "soulrendCore$companionHealth", min = 1, max = 1)
    private static void soulrendCore$preserveHealthProduction(LivingEntity entity, float amount)
    {
        // Same check and forwarding for the m_5634_ call target.
        if (!CompanionLeveling.isUpdating(entity)) entity.m_5634_(amount);
    }
}
