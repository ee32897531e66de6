/*
 * Replaces the squared camera distance passed to the lock-on mod's getModelAlpha with
 * BetterLockOnScaling.relativeDistanceSquared of that same value, before the method body reads it.
 * @Pseudo lets the mixin load even when that target class is absent.
 */
package net.bradelin.soulrend_core.mixin.client;

import net.bradelin.soulrend_core.client.camera.BetterLockOnScaling;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "net.shelmarow.betterlockon.client.control.LockOnControl", remap = false)
@Pseudo
public abstract class BetterLockOnTransparencyMixin
{
    @ModifyVariable(method = "getModelAlpha(D)F", at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false, require = 1, allow = 1)
    private static double soulrendCore$relativeCameraDistance(double distanceSquared)
    {
        return BetterLockOnScaling.relativeDistanceSquared(distanceSquared);
    }
}
