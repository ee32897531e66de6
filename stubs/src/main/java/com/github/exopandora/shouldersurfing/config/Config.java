// Stand-in for Shoulder Surfing's Config: the client's camera settings, at Shoulder Surfing's defaults; its keys move the offsets in game.
package com.github.exopandora.shouldersurfing.config;

public final class Config {
    public static final ClientConfig CLIENT = new ClientConfig();

    private Config() {
    }

    public static final class ClientConfig {
        private final CameraConfig camera = new CameraConfig();

        public CameraConfig getCameraConfig() {
            return camera;
        }
    }

    public static final class CameraConfig {
        public double offsetX = -0.75D;
        public double offsetY = 0.0D;
        public double offsetZ = 4.0D;

        public double keepCameraOutOfHeadMultiplier() {
            return 0.75D;
        }
    }
}
