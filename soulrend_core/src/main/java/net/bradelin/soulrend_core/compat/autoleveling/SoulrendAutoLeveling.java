package net.bradelin.soulrend_core.compat.autoleveling;

import daripher.autoleveling.data.EntitiesLevelingSettingsReloader;
import daripher.autoleveling.event.MobsLevelingEvents;
import daripher.autoleveling.saveddata.GlobalLevelingData;
import daripher.autoleveling.saveddata.WorldLevelingData;
import daripher.autoleveling.settings.EntityLevelingSettings;

import java.util.List;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.SoulrendCoreConfig;
import net.bradelin.soulrend_core.combat.CompanionProtection;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.FakePlayer;

/** Derives Auto Leveling mob levels from the Soulrend levels of nearby players. */
public final class SoulrendAutoLeveling {
    // Lowest visible level a mob can have.
    private static final int DEFAULT_VISIBLE_LEVEL = 1;
    // Highest Soulrend player level.
    private static final int MAX_PLAYER_LEVEL = 200;

    // Only the first resolve failure is logged.
    private static volatile boolean loggedResolveFailure;

    private SoulrendAutoLeveling() {}

    public static int resolveAutoLevel(LivingEntity entity, ServerLevel serverLevel) {
        EntityLevelingSettings settings = EntitiesLevelingSettingsReloader.getSettingsForEntity(entity.getType());
        int startingLevel = 0;
        int maxLevel = 0;
        int bonus = 0;
        if (settings != null) {
            startingLevel = settings.startingLevel();
            maxLevel = settings.maxLevel();
            bonus = randomBonusRoll(entity, settings.randomLevelBonus());
        }
        // Example: startingLevel 5, maxLevel 30, player level 20 and roll 3 give visible 23 and
        // stored 22, then the world and global bonuses if enabled.
        int visibleLevel = presetVisibleLevel(startingLevel, maxLevel, resolvePlayerLevel(entity, serverLevel), bonus);
        return withAutoLevelingBonus(toAutoLevel(visibleLevel), serverLevel);
    }

    /** The ceiling used when Soulrend reconciles an already-saved Auto Leveling value. */
    public static int storedLevelCeiling(LivingEntity entity, ServerLevel serverLevel) {
        EntityLevelingSettings settings = EntitiesLevelingSettingsReloader.getSettingsForEntity(entity.getType());
        // Uses the highest player level and the full random bonus. Without settings that is
        // visible 200 and stored 199, before bonuses.
        int ceiling = settings == null ? visibleLevelCeiling(0, 0, 0)
                : visibleLevelCeiling(settings.startingLevel(), settings.maxLevel(), settings.randomLevelBonus());
        return withAutoLevelingBonus(toAutoLevel(ceiling), serverLevel);
    }

    /** Lowers a saved level above the ceiling; owned companions are left alone. */
    public static void clampSavedLevel(LivingEntity entity, ServerLevel serverLevel) {
        int ceiling = storedLevelCeiling(entity, serverLevel);
        // Only ever lowers the level. Owned companions are skipped because CompanionLeveling sets
        // their level from the owner.
        if (MobsLevelingEvents.getLevel(entity) > ceiling && CompanionProtection.companionOwner(entity) == null) {
            MobsLevelingEvents.setLevel(entity, ceiling);
        }
    }

    /** Caps a stored level at the mob's ceiling, or at the ceiling for the highest player level if that fails. */
    public static int capToCeiling(LivingEntity entity, ServerLevel serverLevel, int storedLevel) {
        int ceiling;
        try {
            ceiling = storedLevelCeiling(entity, serverLevel);
        } catch (RuntimeException ignored) {
            // The fallback ceiling is 199 and leaves out the world and global bonuses.
            ceiling = toAutoLevel(MAX_PLAYER_LEVEL);
        }
        return Math.min(storedLevel, ceiling);
    }

    /** The nearest eligible player's level, or the mean level of eligible players near that player when a
     * radius is configured. Dead players, spectators and fake players are skipped. Without such a player it is 0. */
    static int resolvePlayerLevel(LivingEntity entity, ServerLevel serverLevel) {
        List<ServerPlayer> players = serverLevel.players();
        ServerPlayer anchor = null;
        double anchorDistance = Double.MAX_VALUE;
        for (int i = 0, size = players.size(); i < size; i++) {
            ServerPlayer player = players.get(i);
            if (!isEligible(player)) continue;
            double distance = player.distanceToSqr(entity);
            // Strict comparison keeps the first player in list order on ties.
            if (distance < anchorDistance) {
                anchorDistance = distance;
                anchor = player;
            }
        }
        if (anchor == null) return 0;

        double radius = SoulrendCoreConfig.MOB_LEVELING_PLAYER_AVERAGE_RADIUS.get();
        // The negated test also treats a NaN radius as unset.
        if (!(radius > 0.0D)) {
            return averagePlayerLevel(SoulrendPlayerData.getSoulrendLevel(anchor), 1);
        }
        double radiusSquared = radius * radius;
        long totalLevel = 0;
        int playerCount = 0;
        for (int i = 0, size = players.size(); i < size; i++) {
            ServerPlayer player = players.get(i);
            if (!isEligible(player)) continue;
            // The average is taken around the anchor player, not the mob, using squared distances
            // to match distanceToSqr.
            if (player.distanceToSqr(anchor) <= radiusSquared) {
                totalLevel += SoulrendPlayerData.getSoulrendLevel(player);
                playerCount++;
            }
        }
        return averagePlayerLevel(totalLevel, playerCount);
    }

    /** Only living, non-spectator, real players take part. */
    private static boolean isEligible(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator() && !(player instanceof FakePlayer);
    }

    private static int randomBonusRoll(LivingEntity entity, int maxBonus) {
        int bound = maxBonus + 1;
        // maxBonus 3 rolls 0..3. A maxBonus of 0 or less rolls 0, and so does Integer.MAX_VALUE,
        // whose bound wraps negative.
        return bound > 1 ? entity.getRandom().nextInt(bound) : 0;
    }

    /** Adds Auto Leveling's world and global level bonuses when enabled, clamped to the int range. */
    private static int withAutoLevelingBonus(int storedLevel, ServerLevel serverLevel) {
        if (!SoulrendCoreConfig.MOB_LEVELING_APPLY_AUTOLEVELING_BONUSES.get()) return storedLevel;
        long level = storedLevel + (long)WorldLevelingData.get(serverLevel).getLevelBonus() + GlobalLevelingData.get(serverLevel.getServer()).getLevelBonus();
        // Also clamped at 0, so negative bonuses cannot give a negative level.
        return (int)Math.max(0L, Math.min(Integer.MAX_VALUE, level));
    }

    /** Logs the first resolver failure only. */
    public static void reportResolveFailure(LivingEntity entity, Exception exception) {
        if (loggedResolveFailure) return;
        loggedResolveFailure = true;
        SoulrendCore.LOGGER.error("Soulrend mob level resolution failed for {}; keeping Auto Leveling's level, capped at the highest level Soulrend allows for that mob. Further failures are not logged.",
                EntityType.getKey(entity.getType()), exception);
    }

    static int presetVisibleLevel(int startingLevel, int maxLevel, int playerLevel, int randomBonusRoll) {
        // The sum is done in long so a large starting level plus the roll cannot wrap. A maxLevel
        // of 0 or below means no cap, and the result is never below 1.
        long visibleLevel = (long)Math.max(Math.max(0, startingLevel), playerLevel) + Math.max(0, randomBonusRoll);
        if (maxLevel > 0) visibleLevel = Math.min(visibleLevel, maxLevel);
        return (int)Math.max(DEFAULT_VISIBLE_LEVEL, Math.min(Integer.MAX_VALUE, visibleLevel));
    }

    /** Highest visible level a preset can produce at the highest player level. */
    static int visibleLevelCeiling(int startingLevel, int maxLevel, int randomLevelBonus) {
        return presetVisibleLevel(startingLevel, maxLevel, MAX_PLAYER_LEVEL, Math.max(0, randomLevelBonus));
    }

    /** Rounded mean player level, clamped to 0..MAX_PLAYER_LEVEL. */
    static int averagePlayerLevel(long totalLevel, int playerCount) {
        if (playerCount <= 0) return 0;
        // Math.round rounds half up: levels 10, 20 and 31 average 20.33, which gives 20, while
        // 20.5 would give 21.
        long average = Math.round((double)totalLevel / playerCount);
        return (int)Math.max(0L, Math.min(MAX_PLAYER_LEVEL, average));
    }

    /** Soulrend's player ladder is one-based while Auto Leveling's mob ladder starts at zero. */
    static int toAutoLevel(int visibleLevel) {
        // Visible levels 1 and 0 both map to 0.
        return Math.max(0, visibleLevel - 1);
    }
}
