package net.bradelin.soulrend_core.client.camera;

/**
 * Pure helpers that adjust camera distances for a player whose bounding box and model are
 * rescaled.
 */
final class CameraScaling {
    private CameraScaling() {
    }

    static double offsetFactor(float scale) {
        // Zero, negative, NaN and infinite scales count as 1, so dividing by this never divides by
        // zero. For example, 0.5F gives 0.5 and 0F gives 1.
        return scale > 0.0F && Float.isFinite(scale) ? scale : 1.0D;
    }

    /** The rendered model's size: the scaled bounding-box size back to vanilla, then by the model scale. */
    static double modelDimension(double base, float boundingBoxScale, float modelScale) {
        // For example, base 0.6, box scale 2 and model scale 0.5 give 0.6 / 2 * 0.5 = 0.15.
        return base / offsetFactor(boundingBoxScale) * offsetFactor(modelScale);
    }

    /** Whether a camera this far from the eyes is inside a model this wide, by Shoulder Surfing's keep-out-of-head multiplier. */
    static boolean insideModel(double distance, double width, double headMultiplier) {
        return distance < width * headMultiplier;
    }

    /** The model's alpha for a camera at this render offset from its eyes: 0 inside the model's box,
     *  rising to 1 once the camera is width * headMultiplier outside it. */
    static float visibilityAlpha(double x, double y, double z, double width, double height, double eyeHeight, double headMultiplier) {
        double horizontal = Math.max(0.0D, Math.sqrt(x * x + z * z) - width / 2.0D);
        double fromFeet = eyeHeight + y;
        // Below the feet this is the distance to the feet, above the box it is the part past the
        // top, and within the height it is 0.
        double vertical = fromFeet < 0.0D ? -fromFeet : Math.max(0.0D, fromFeet - height);
        double fade = width * headMultiplier;
        // A zero fade width means full visibility, so there is no division by zero. For example,
        // with width 0.6 and multiplier 1, a camera 0.3 outside the box gets alpha 0.5.
        return fade > 0.0D ? (float) Math.min(1.0D, Math.sqrt(horizontal * horizontal + vertical * vertical) / fade) : 1.0F;
    }
}
