// Stand-in for Shoulder Surfing's ComputeTargetCameraOffsetEvent: the offset the camera moves to from the camera entity's eyes, which listeners may change.
package com.github.exopandora.shouldersurfing.api.client.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ComputeTargetCameraOffsetEvent {
    private final Entity cameraEntity;
    private Vec3 result;

    public ComputeTargetCameraOffsetEvent(Entity cameraEntity, Vec3 result) {
        this.cameraEntity = cameraEntity;
        this.result = result;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public Vec3 getResult() {
        return result;
    }

    public void setResult(Vec3 result) {
        this.result = result;
    }
}
