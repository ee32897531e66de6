package net.bradelin.soulrend_core.client.camera;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraEntityTransparencyEvent;
import com.github.exopandora.shouldersurfing.config.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import virtuoel.pehkui.util.ScaleUtils;

/**
 * Adjusts ShoulderSurfing's camera proximity transparency and inside-model
 * check for players whose size is changed by Pehkui.
 */
public final class ScaledCameraVisibility {
    private ScaledCameraVisibility() {
    }

    /**
     * Whether a camera at the given distance is inside the scaled model.
     * Null = vanilla sizes, fall through.
     */
    public static Boolean isInsideModel(Entity player, double distance) {
        // Callers get no partial tick here, so the one from Minecraft.m_91087_() is used.
        ModelSize size = modelSize(player, Minecraft.m_91087_().m_91296_());
        // Null, not false, so callers can tell vanilla-sized players apart from a camera that is
        // outside the model.
        return size == null ? null
                : CameraScaling.insideModel(distance, size.width(), headMultiplier());
    }

    /**
     * Lowers the event's transparency to the alpha computed for the scaled
     * model. Returns true when the computation should be skipped/overridden.
     */
    public static boolean applyTransparency(ComputeCameraEntityTransparencyEvent event) {
        ModelSize size = modelSize(event.getCameraEntity(), event.getPartialTick());
        if (size == null) return false;
        Vec3 renderOffset = IShoulderSurfing.getInstance().getCamera().getRenderOffset();
        float alpha = CameraScaling.visibilityAlpha(
                renderOffset.f_82479_, renderOffset.f_82480_, renderOffset.f_82481_,
                size.width(), size.height(), size.eyeHeight(), headMultiplier());
        // Taking the minimum means the scaled fade can only make the player more transparent than
        // the incoming result, never more opaque.
        event.setResult(Math.min(event.getResult(), alpha));
        // True makes the mixin cancel ShoulderSurfing's own handler, so its vanilla-size fade is
        // not applied on top of this one.
        return true;
    }

    private static double headMultiplier() {
        return Config.CLIENT.getCameraConfig().keepCameraOutOfHeadMultiplier();
    }

    /**
     * The scaled model size of a non-spectator player when Pehkui is loaded.
     * Null when the entity doesn't qualify or the rendered model is vanilla.
     */
    private static ModelSize modelSize(Entity entity, float partialTick) {
        // The Pehkui check comes before PehkuiSize is touched, so its classes never load without
        // the mod. Spectators and non-players keep the default behaviour.
        if (!(entity instanceof Player) || entity.m_5833_()
                || !ModList.get().isLoaded("pehkui")) return null;
        return PehkuiSize.read(entity, partialTick);
    }

    private record ModelSize(double width, double height, double eyeHeight) {
    }

    /**
     * Isolated so the pehkui model-factor API is only touched when the mod
     * is actually present at runtime.
     */
    private static final class PehkuiSize {
        private static ModelSize read(Entity entity, float partialTick) {
            float modelWidth = ScaleUtils.getModelWidthScale(entity, partialTick);
            float modelHeight = ScaleUtils.getModelHeightScale(entity, partialTick);
            float boxWidth = ScaleUtils.getBoundingBoxWidthScale(entity);
            float boxHeight = ScaleUtils.getBoundingBoxHeightScale(entity);
            float eye = ScaleUtils.getEyeHeightScale(entity);
            // The current eye scale and the one at the partial tick are both read, so any
            // difference between them counts as scaled.
            float renderEye = ScaleUtils.getEyeHeightScale(entity, partialTick);
            // All scales at 1 means an unscaled model.
            if (modelWidth == 1.0f && modelHeight == 1.0f && boxWidth == 1.0f
                    && boxHeight == 1.0f && eye == 1.0f && renderEye == 1.0f) return null;
            return new ModelSize(
                    CameraScaling.modelDimension(entity.m_20205_(), boxWidth, modelWidth),
                    CameraScaling.modelDimension(entity.m_20206_(), boxHeight, modelHeight),
                    CameraScaling.modelDimension(entity.m_20192_(), eye, renderEye));
        }
    }
}
