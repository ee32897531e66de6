// Stand-in for Shoulder Surfing's IShoulderSurfing: the mod's instance and its camera.
package com.github.exopandora.shouldersurfing.api.client;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;

public interface IShoulderSurfing {
    static IShoulderSurfing getInstance() {
        return ShoulderSurfingImpl.getInstance();
    }

    IShoulderSurfingCamera getCamera();
}
