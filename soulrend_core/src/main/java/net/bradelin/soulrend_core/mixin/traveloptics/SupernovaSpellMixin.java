/*
 * Caps two radii returned by the Traveloptics SupernovaSpell class. After getDyingStarRadius or
 * getSupermassiveBlackholeRadius computes a value, the hook asks TravelopticsSpellLimits whether
 * it exceeds the limit. If it does, the value is swapped for the capped one. @Pseudo lets the
 * mixin name a class that may be absent.
 */
package net.bradelin.soulrend_core.mixin.traveloptics;

import net.bradelin.soulrend_core.compat.traveloptics.TravelopticsSpellLimits;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.gametechbc.traveloptics.spells.ender.SupernovaSpell", remap = false)
public abstract class SupernovaSpellMixin {
    @Inject(method = "getDyingStarRadius(ILnet/minecraft/world/entity/LivingEntity;)F", at = @At("RETURN"), remap = false, cancellable = true, require = 1, allow = 1)
    private void soulrendCore$capDyingStarRadius(int spellLevel, LivingEntity entity, CallbackInfoReturnable<Float> callbackInfo) {
        // The spell level and caster are ignored; only the computed radius is checked. A radius
        // within the limit is returned unchanged.
        float radius = callbackInfo.getReturnValueF();
        if (TravelopticsSpellLimits.exceedsSupernovaRadiusLimit(radius)) {
            callbackInfo.setReturnValue(TravelopticsSpellLimits.capSupernovaRadius(radius));
        }
    }

    @Inject(method = "getSupermassiveBlackholeRadius(ILnet/minecraft/world/entity/LivingEntity;)F", at = @At("RETURN"), remap = false, cancellable = true, require = 1, allow = 1)
    private void soulrendCore$capSupermassiveBlackholeRadius(int spellLevel, LivingEntity entity, CallbackInfoReturnable<Float> callbackInfo) {
        // The black hole radius is checked against the same supernova limit and capped the same
        // way as the dying star radius.
        float radius = callbackInfo.getReturnValueF();
        if (TravelopticsSpellLimits.exceedsSupernovaRadiusLimit(radius)) {
            callbackInfo.setReturnValue(TravelopticsSpellLimits.capSupernovaRadius(radius));
        }
    }
}
