// Stand-in for Shoulder Surfing's ComputeCameraEntityTransparencyEvent: the alpha the camera entity is drawn with this frame, which listeners may change.
package com.github.exopandora.shouldersurfing.api.client.event;

import net.minecraft.world.entity.Entity;

public class ComputeCameraEntityTransparencyEvent {
    private final Entity cameraEntity;
    private final float partialTick;
    private float result;

    public ComputeCameraEntityTransparencyEvent(Entity cameraEntity, float partialTick, float result) {
        this.cameraEntity = cameraEntity;
        this.partialTick = partialTick;
        this.result = result;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public float getResult() {
        return result;
    }

    public void setResult(float result) {
        this.result = result;
    }
}
