// Stand-in for Shoulder Surfing's transparency handler: the camera entity fades as the camera comes within its width
// (by the keep-out-of-head multiplier) of its eyes.
package com.github.exopandora.shouldersurfing.client.event.handler;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraEntityTransparencyEvent;
import com.github.exopandora.shouldersurfing.config.Config;

import net.minecraft.world.phys.Vec3;

public class ComputeCameraEntityTransparencyEventHandlerImpl {
    public void handle(ComputeCameraEntityTransparencyEvent event) {
        Vec3 offset = IShoulderSurfing.getInstance().getCamera().getRenderOffset();
        double distance = Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82480_ * offset.f_82480_ + offset.f_82481_ * offset.f_82481_);
        double fade = event.getCameraEntity().m_20205_() * Config.CLIENT.getCameraConfig().keepCameraOutOfHeadMultiplier();
        event.setResult(Math.min(event.getResult(), (float) Math.min(1.0D, distance / fade)));
    }
}
