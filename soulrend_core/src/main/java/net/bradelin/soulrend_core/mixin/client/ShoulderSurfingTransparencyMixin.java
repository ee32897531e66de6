/*
 * Hooks the start of ShoulderSurfing's camera-transparency event handler so that, for
 * Pehkui-scaled players, the alpha comes from ScaledCameraVisibility and the handler's own
 * computation is skipped.
 */
package net.bradelin.soulrend_core.mixin.client;

import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraEntityTransparencyEvent;

import net.bradelin.soulrend_core.client.camera.ScaledCameraVisibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets ScaledCameraVisibility override ShoulderSurfing's camera entity
 * transparency for scaled players.
 */
@Pseudo
@Mixin(targets = "com.github.exopandora.shouldersurfing.client.event.handler.ComputeCameraEntityTransparencyEventHandlerImpl", remap = false)
public abstract class ShoulderSurfingTransparencyMixin {
    /**
     * require = 1 makes mixin application fail if this exact handle signature is not matched, and
     * allow = 1 rejects more than one match.
     */
    @Inject(method = "handle(Lcom/github/exopandora/shouldersurfing/api/client/event/ComputeCameraEntityTransparencyEvent;)V", at = @At("HEAD"), cancellable = true, remap = false, require = 1, allow = 1)
    private void soulrendCore$scaleProximityFade(ComputeCameraEntityTransparencyEvent event, CallbackInfo ci) {
        // A false return (non-player, spectator, Pehkui absent or all scales at 1) lets the
        // handler run unchanged.
        if (ScaledCameraVisibility.applyTransparency(event)) ci.cancel();
    }
}
