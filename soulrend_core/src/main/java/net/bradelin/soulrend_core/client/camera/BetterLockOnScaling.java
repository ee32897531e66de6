/*
 * The scaling applies only when there is a local player as well as Pehkui, and otherwise returns
 * the input unchanged. ScaleUtils is referenced only inside PehkuiModel, which is reached after
 * the isLoaded check.
 */
package net.bradelin.soulrend_core.client.camera;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import virtuoel.pehkui.util.ScaleUtils;

/**
 * Scales squared lock-on distances by the local player's Pehkui model height when Pehkui is loaded.
 */
public final class BetterLockOnScaling {
    private BetterLockOnScaling() {
    }

    public static double relativeDistanceSquared(double distanceSquared) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player localPlayer = minecraft.f_91074_;
        if (localPlayer != null && ModList.get().isLoaded("pehkui")) {
            return PehkuiModel.relativeDistanceSquared(distanceSquared, localPlayer, minecraft.m_91296_());
        }
        return distanceSquared;
    }

    static double relativeDistanceSquared(double distanceSquared, float modelHeight) {
        double scale = CameraScaling.offsetFactor(modelHeight);
        // Squaring the factor keeps the result in squared units. A model height of 2.0 turns 36
        // into 9, that is distance 6 into 3, while a height of 0 or NaN gives factor 1 and no
        // change.
        return distanceSquared / (scale * scale);
    }

    private static final class PehkuiModel {
        static double relativeDistanceSquared(double distanceSquared, Player player, float partialTick) {
            return BetterLockOnScaling.relativeDistanceSquared(
                    distanceSquared,
                    ScaleUtils.getModelHeightScale(player, partialTick)
            );
        }
    }
}
