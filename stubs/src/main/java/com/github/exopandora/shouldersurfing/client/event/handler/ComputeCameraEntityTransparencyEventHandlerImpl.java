// Stand-in for Shoulder Surfing's transparency handler: the camera entity fades as the camera nears its box: 0 inside it,
// 1 once the camera is the entity's width (by the keep-out-of-head multiplier) outside it.
package com.github.exopandora.shouldersurfing.client.event.handler;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraEntityTransparencyEvent;
import com.github.exopandora.shouldersurfing.config.Config;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ComputeCameraEntityTransparencyEventHandlerImpl {
    public void handle(ComputeCameraEntityTransparencyEvent event) {
        Vec3 offset = IShoulderSurfing.getInstance().getCamera().getRenderOffset();
        Entity entity = event.getCameraEntity();
        double horizontal = Math.max(0.0D, Math.sqrt(offset.m_165925_()) - entity.m_20205_() / 2.0D);
        double fromFeet = entity.m_20192_() + offset.f_82480_;
        double vertical = fromFeet < 0.0D ? -fromFeet : Math.max(0.0D, fromFeet - entity.m_20206_());
        double fade = entity.m_20205_() * Config.CLIENT.getCameraConfig().keepCameraOutOfHeadMultiplier();
        float alpha = fade > 0.0D ? (float) Math.min(1.0D, Math.sqrt(horizontal * horizontal + vertical * vertical) / fade) : 1.0F;
        event.setResult(Math.min(event.getResult(), alpha));
    }
}
