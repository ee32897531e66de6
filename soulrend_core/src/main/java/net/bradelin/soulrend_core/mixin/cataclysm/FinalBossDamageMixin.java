/*
 * Changes the damage value that ForgeHooks.onLivingDamage reads from its LivingDamageEvent. The
 * event's amount is run through BossDamageLimit.limit for the hurt entity and the damage source,
 * and the hook carries on with that limited value. When the limited amount is positive,
 * SoulrendPlayerEvents is also notified of it.
 */
package net.bradelin.soulrend_core.mixin.cataclysm;

import net.bradelin.soulrend_core.SoulrendPlayerEvents;
import net.bradelin.soulrend_core.combat.BossDamageLimit;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ForgeHooks.class, remap = false)
public abstract class FinalBossDamageMixin
{
    @Redirect(method = "onLivingDamage(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/event/entity/living/LivingDamageEvent;getAmount()F"), require = 1, allow = 1, remap = false)
    private static float soulrendCore$capFinalBossDamage(LivingDamageEvent event)
    {
        float amount = BossDamageLimit.limit(event.getEntity(), event.getSource(), event.getAmount());
        // Zero or negative results skip the notification, so onCappedBossDamage only ever receives
        // positive amounts.
        if (amount > 0.0F)
        {
            SoulrendPlayerEvents.onCappedBossDamage(event.getEntity(), event.getSource(), amount);
        }
        return amount;
    }
}
