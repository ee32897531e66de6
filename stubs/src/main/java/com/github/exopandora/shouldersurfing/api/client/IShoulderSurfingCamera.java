// Stand-in for Shoulder Surfing's IShoulderSurfingCamera: where the camera is, as an offset from the camera entity's eyes.
package com.github.exopandora.shouldersurfing.api.client;

import net.minecraft.world.phys.Vec3;

public interface IShoulderSurfingCamera {
    Vec3 getRenderOffset();
}
