/*
 * Hooks the start of ShoulderSurfing's camera-entity skip check so that ScaledCameraVisibility can
 * decide the answer. It decides from the camera entity and from a value taken from
 * ShoulderSurfing's current camera render offset.
 */
package net.bradelin.soulrend_core.mixin.client;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;

import net.bradelin.soulrend_core.client.camera.ScaledCameraVisibility;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets ScaledCameraVisibility answer ShoulderSurfing's inside-model check
 * (camera entity not drawn) for scaled players.
 */
@Pseudo
@Mixin(targets = "com.github.exopandora.shouldersurfing.client.CameraEntityRenderer", remap = false)
public abstract class ShoulderSurfingInsideModelMixin {
    @Inject(method = "shouldSkipCameraEntityRendering(Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true, remap = false, require = 1, allow = 1)
    private void soulrendCore$scaleInsideModel(Entity cameraEntity, CallbackInfoReturnable<Boolean> cir) {
        Boolean inside = ScaledCameraVisibility.isInsideModel(cameraEntity, IShoulderSurfing.getInstance().getCamera().getRenderOffset().m_82553_());
        // A null answer leaves the callback uncancelled, so ShoulderSurfing's own check runs. Any
        // non-null value replaces its result.
        if (inside != null) cir.setReturnValue(inside);
    }
}
