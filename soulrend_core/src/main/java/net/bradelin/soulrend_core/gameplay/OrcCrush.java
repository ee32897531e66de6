/*
 * Breaks blocks in a box around a moving player. The box reaches radius blocks horizontally on
 * each side and below and above blocks down and up from the feet. Chunks that ClaimAccess refuses
 * are skipped, and so are blocks whose hardness falls outside 0 to maxHardness. crush returns the
 * number of blocks broken and plays one sound if any broke.
 */
package net.bradelin.soulrend_core.gameplay;

import net.bradelin.soulrend_core.compat.claims.ClaimAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

public final class OrcCrush {
    /**
     * crush returns 0 without scanning when player.m_20142_() is false and the value from
     * player.m_20184_().m_165925_() is below this.
     */
    private static final double MIN_HORIZONTAL_SPEED_SQR = 1.0E-4;

    private OrcCrush() {
    }

    public static int crush(ServerPlayer player, int radius, int below, int above, float maxHardness) {
        if (!player.m_20142_() && player.m_20184_().m_165925_() < MIN_HORIZONTAL_SPEED_SQR) {
            return 0;
        }
        ServerLevel level = player.m_284548_();
        BlockPos feet = player.m_20183_();
        int minX = feet.m_123341_() - radius;
        int maxX = feet.m_123341_() + radius;
        int minZ = feet.m_123343_() - radius;
        int maxZ = feet.m_123343_() + radius;
        int minY = feet.m_123342_() - below;
        int maxY = feet.m_123342_() + above;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int broken = 0;
        // Scans chunk by chunk so the claim check runs once per chunk. The shift by 4 rounds
        // negatives down, so minX -3 gives chunk -1, which covers -16 to -1 and is then clipped to
        // -3 to -1.
        for (int chunkX = minX >> 4; chunkX <= maxX >> 4; chunkX++) {
            for (int chunkZ = minZ >> 4; chunkZ <= maxZ >> 4; chunkZ++) {
                if (!ClaimAccess.canModify(player, chunkX, chunkZ)) {
                    continue;
                }
                // Clips the inner loops to the part of this chunk that lies inside the box.
                int toX = Math.min(maxX, (chunkX << 4) + 15);
                int toZ = Math.min(maxZ, (chunkZ << 4) + 15);
                for (int x = Math.max(minX, chunkX << 4); x <= toX; x++) {
                    for (int z = Math.max(minZ, chunkZ << 4); z <= toZ; z++) {
                        for (int y = minY; y <= maxY; y++) {
                            pos.m_122178_(x, y, z);
                            BlockState state = level.m_8055_(pos);
                            if (state.m_60795_() || !isCrushable(state.m_60800_(level, pos), maxHardness)) {
                                continue;
                            }
                            // Only breaks that report success are counted.
                            if (level.m_46953_(pos, true, player)) {
                                broken++;
                            }
                        }
                    }
                }
            }
        }
        if (broken > 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12361_, SoundSource.MASTER, 0.5F, 0.8F);
        }
        return broken;
    }

    /**
     * Both limits are inclusive. With maxHardness 1.5, a hardness of 1.5 is crushable, while 2.0
     * and any negative value are not.
     */
    static boolean isCrushable(float hardness, float maxHardness) {
        return hardness >= 0.0F && hardness <= maxHardness;
    }
}
