package net.bradelin.soulrend_core.client.camera;

final class CameraScaling {
    private CameraScaling() {
    }

    static double offsetFactor(float scale) {
        return scale > 0.0F && Float.isFinite(scale) ? scale : 1.0D;
    }
}
