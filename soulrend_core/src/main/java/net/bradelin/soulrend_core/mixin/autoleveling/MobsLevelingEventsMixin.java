/*
 * Changes how the auto-leveling mod sets a level when a living entity joins a server level. At the
 * head of applyLevelBonuses, CompanionLeveling may take over an owned companion and cancel the
 * rest of the method. Just before the first applyAttributeBonuses call, any saved level is
 * clamped. The mod's freshly rolled level is replaced by the result of
 * SoulrendAutoLeveling.resolveAutoLevel. Each hook catches Exception and passes it to
 * reportResolveFailure, so an exception from these helpers does not propagate out of the join
 * event.
 */
package net.bradelin.soulrend_core.mixin.autoleveling;

import daripher.autoleveling.event.MobsLevelingEvents;

import net.bradelin.soulrend_core.SoulrendCoreConfig;
import net.bradelin.soulrend_core.compat.autoleveling.CompanionLeveling;
import net.bradelin.soulrend_core.compat.autoleveling.SoulrendAutoLeveling;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MobsLevelingEvents.class, remap = false)
public abstract class MobsLevelingEventsMixin
{
    /**
     * Gives access to the mod's own level formula, which is used as the fallback below; the body
     * is only a placeholder for the shadowed method.
     */
    @Shadow(remap = false)
    private static int createLevelForEntity(LivingEntity entity, double distance)
    {
        throw new AssertionError();
    }

    @Inject(method = "applyLevelBonuses(Lnet/minecraftforge/event/entity/EntityJoinLevelEvent;)V", at = @At("HEAD"), cancellable = true, require = 1, allow = 1, remap = false)
    private static void soulrendCore$useCompanionOwner(EntityJoinLevelEvent event, CallbackInfo callback)
    {
        // Client-side joins and non-living entities go through the mod's normal path untouched.
        if (!(event.getLevel() instanceof ServerLevel) || !(event.getEntity() instanceof LivingEntity entity)) return;

        try
        {
            // A true result means CompanionLeveling has handled this entity itself. Cancelling
            // then skips all of the mod's remaining level and attribute work for it.
            if (CompanionLeveling.initializeOwnedCompanion(entity)) callback.cancel();
        }
        catch (Exception exception)
        {
            SoulrendAutoLeveling.reportResolveFailure(entity, exception);
        }
    }

    /**
     * Runs immediately before attributes are applied, so the bonuses are computed from the clamped
     * saved level rather than the stored one.
     */
    @Inject(method = "applyLevelBonuses(Lnet/minecraftforge/event/entity/EntityJoinLevelEvent;)V", at = @At(value = "INVOKE", target = "Ldaripher/autoleveling/event/MobsLevelingEvents;applyAttributeBonuses(Lnet/minecraft/world/entity/LivingEntity;)V", ordinal = 0, remap = false), remap = false, require = 1, allow = 1)
    private static void soulrendCore$repairSavedLevel(EntityJoinLevelEvent event, CallbackInfo callback)
    {
        if (!(event.getEntity() instanceof LivingEntity entity) || !(event.getLevel() instanceof ServerLevel level)) return;

        try
        {
            // With mob leveling off in the config, a saved level is kept exactly as the mod stored
            // it.
            if (SoulrendCoreConfig.MOB_LEVELING_ENABLED.get()) SoulrendAutoLeveling.clampSavedLevel(entity, level);
        }
        catch (Exception exception)
        {
            SoulrendAutoLeveling.reportResolveFailure(entity, exception);
        }
    }

    @Redirect(method = "applyLevelBonuses(Lnet/minecraftforge/event/entity/EntityJoinLevelEvent;)V", at = @At(value = "INVOKE", target = "Ldaripher/autoleveling/event/MobsLevelingEvents;createLevelForEntity(Lnet/minecraft/world/entity/LivingEntity;D)I", remap = false), remap = false, require = 1, allow = 1)
    private static int soulrendCore$soulrendInitialLevel(LivingEntity entity, double distance)
    {
        // Off a server level, or with leveling off in the config, control falls through to the
        // mod's own level.
        if (entity.m_9236_() instanceof ServerLevel level)
        {
            try
            {
                if (SoulrendCoreConfig.MOB_LEVELING_ENABLED.get()) return SoulrendAutoLeveling.resolveAutoLevel(entity, level);
            }
            catch (Exception exception)
            {
                // If resolving throws, the mod's level is still used, but it is passed through
                // capToCeiling first.
                SoulrendAutoLeveling.reportResolveFailure(entity, exception);
                return SoulrendAutoLeveling.capToCeiling(entity, level, createLevelForEntity(entity, distance));
            }
        }

        return createLevelForEntity(entity, distance);
    }
}
