// Stand-in for Pehkui's ScaleUtils: an entity's scales, each its base scale times its own scale type's; set as Pehkui's /scale does.
package virtuoel.pehkui.util;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public final class ScaleUtils {
    private static final Map<Entity, Map<String, Float>> SCALES = new WeakHashMap<>();

    private ScaleUtils() {
    }

    /** Sets one scale type of the entity: "base", "model_width", "model_height", "hitbox_width", "hitbox_height", "eye_height"
        or "third_person". The partial-tick getters read the settled scale. */
    public static void setScale(Entity entity, String type, float scale) {
        SCALES.computeIfAbsent(entity, e -> new HashMap<>()).put(type, scale);
    }

    private static float scale(Entity entity, String type) {
        Map<String, Float> scales = SCALES.getOrDefault(entity, Map.of());
        return scales.getOrDefault("base", 1.0F) * scales.getOrDefault(type, 1.0F);
    }

    public static float getModelWidthScale(Entity entity) {
        return scale(entity, "model_width");
    }

    public static float getModelWidthScale(Entity entity, float tickDelta) {
        return getModelWidthScale(entity);
    }

    public static float getModelHeightScale(Entity entity) {
        return scale(entity, "model_height");
    }

    public static float getModelHeightScale(Entity entity, float tickDelta) {
        return getModelHeightScale(entity);
    }

    public static float getBoundingBoxWidthScale(Entity entity) {
        return scale(entity, "hitbox_width");
    }

    public static float getBoundingBoxHeightScale(Entity entity) {
        return scale(entity, "hitbox_height");
    }

    public static float getEyeHeightScale(Entity entity) {
        return scale(entity, "eye_height");
    }

    public static float getEyeHeightScale(Entity entity, float tickDelta) {
        return getEyeHeightScale(entity);
    }

    public static float getThirdPersonScale(Entity entity, float tickDelta) {
        return scale(entity, "third_person");
    }
}
