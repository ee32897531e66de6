/*
 * Shoulder Surfing listener that rewrites the computed target camera offset using the camera
 * entity's Pehkui third-person scale at the current partial tick.
 */
package net.bradelin.soulrend_core.client.camera;

import com.github.exopandora.shouldersurfing.api.client.event.ComputeTargetCameraOffsetEvent;
import com.github.exopandora.shouldersurfing.api.event.IEventBus;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import virtuoel.pehkui.util.ScaleUtils;

final class PehkuiCameraScale {
    private PehkuiCameraScale() {
    }

    static void register(IEventBus eventBus, int priority) {
        eventBus.register(priority, PehkuiCameraScale::scaleTargetOffset);
    }

    private static void scaleTargetOffset(ComputeTargetCameraOffsetEvent event) {
        Entity cameraEntity = event.getCameraEntity();
        Vec3 offset = event.getResult();
        // There is nothing to rewrite without a camera entity or an offset.
        if (cameraEntity == null || offset == null) {
            return;
        }

        double factor = CameraScaling.offsetFactor(ScaleUtils.getThirdPersonScale(
                cameraEntity,
                Minecraft.m_91087_().m_91296_()
        ));
        // A factor of exactly 1 leaves the event's result untouched, and so does the fallback for
        // non-positive or non-finite scales.
        if (factor != 1.0D) {
            event.setResult(offset.m_82490_(factor));
        }
    }
}
