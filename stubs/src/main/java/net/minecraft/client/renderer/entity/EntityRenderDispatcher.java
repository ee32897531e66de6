// Stand-in for Minecraft's EntityRenderDispatcher: the camera, at the camera entity and facing straight ahead.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    /** distanceToSqr: from the camera to the entity. */
    public double m_114471_(Entity entity) {
        return entity.m_20280_(Minecraft.m_91087_().m_91288_());
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
