// Stand-in for Shoulder Surfing's CameraEntityRenderer: whether the camera entity is left undrawn, the camera being in its head.
package com.github.exopandora.shouldersurfing.client;

import com.github.exopandora.shouldersurfing.config.Config;

import net.minecraft.world.entity.Entity;

public class CameraEntityRenderer {
    /** The camera nearer the eyes than the entity's width by the keep-out-of-head multiplier; spectators are always drawn. */
    public boolean shouldSkipCameraEntityRendering(Entity cameraEntity) {
        double distance = ShoulderSurfingImpl.getInstance().getCamera().getRenderOffset().m_82553_();
        return !cameraEntity.m_5833_() && distance < cameraEntity.m_20205_() * Config.CLIENT.getCameraConfig().keepCameraOutOfHeadMultiplier();
    }
}
