package net.bradelin.soulrend_core.client.particles;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import virtuoel.pehkui.util.ScaleUtils;

/** Decides whether running dust is suppressed for a tiny player model. */
public final class PlayerRunningParticles {
    private PlayerRunningParticles() {}

    /** True for a client-side player whose Pehkui model is at most a quarter size. */
    public static boolean suppressDirt(Entity entity) {
        // The Pehkui check comes before PehkuiModel, which is the only part that calls ScaleUtils.
        return entity instanceof Player && entity.m_9236_().f_46443_
                && ModList.get().isLoaded("pehkui")
                && PehkuiModel.isTiny(entity);
    }

    static boolean isTiny(float width, float height) {
        // Both scales must lie in (0, 0.25]. Zero or negative counts as not tiny, so 0.25 by 0.3
        // is not tiny either.
        return width > 0F && width <= 0.25F && height > 0F && height <= 0.25F;
    }

    private static final class PehkuiModel {
        static boolean isTiny(Entity entity) {
            return PlayerRunningParticles.isTiny(
                    ScaleUtils.getModelWidthScale(entity), ScaleUtils.getModelHeightScale(entity));
        }
    }
}
