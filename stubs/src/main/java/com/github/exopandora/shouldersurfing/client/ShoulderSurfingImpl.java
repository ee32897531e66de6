// Stand-in for Shoulder Surfing's ShoulderSurfingImpl: its event bus (its own transparency handler, then the plugins' listeners),
// its camera behind the camera entity, and the alpha that entity is drawn with each frame (0 when it is not drawn).
package com.github.exopandora.shouldersurfing.client;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfingCamera;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraEntityTransparencyEvent;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeTargetCameraOffsetEvent;
import com.github.exopandora.shouldersurfing.client.event.handler.ComputeCameraEntityTransparencyEventHandlerImpl;
import com.github.exopandora.shouldersurfing.config.Config;
import com.github.exopandora.shouldersurfing.event.EventBus;
import com.github.exopandora.shouldersurfing.plugin.PluginLoader;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ShoulderSurfingImpl implements IShoulderSurfing {
    private static ShoulderSurfingImpl instance;
    private final EventBus eventBus = new EventBus();
    private final CameraEntityRenderer cameraEntityRenderer = new CameraEntityRenderer();
    private Vec3 renderOffset = new Vec3(0.0D, 0.0D, 0.0D);

    private ShoulderSurfingImpl() {
        eventBus.register(0, new ComputeCameraEntityTransparencyEventHandlerImpl()::handle);
        PluginLoader.loadPlugins(eventBus);
    }

    public static synchronized ShoulderSurfingImpl getInstance() {
        if (instance == null) instance = new ShoulderSurfingImpl();
        return instance;
    }

    @Override
    public IShoulderSurfingCamera getCamera() {
        return () -> renderOffset;
    }

    /** A frame: the camera at the configured offset from the camera entity's eyes as the listeners leave it (settled: the
        easing over ticks is left out), then the alpha that entity is drawn with: 0 when the renderer skips it. */
    public float renderFrame(Entity cameraEntity, float partialTick) {
        Config.CameraConfig camera = Config.CLIENT.getCameraConfig();
        renderOffset = eventBus.post(new ComputeTargetCameraOffsetEvent(cameraEntity, new Vec3(camera.offsetX, camera.offsetY, camera.offsetZ))).getResult();
        if (cameraEntityRenderer.shouldSkipCameraEntityRendering(cameraEntity)) return 0.0F;
        return eventBus.post(new ComputeCameraEntityTransparencyEvent(cameraEntity, partialTick, 1.0F)).getResult();
    }
}
