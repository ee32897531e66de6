/*
 * Keeps each player's Soulrend progress in the player's persistent NBT: unassigned stat points,
 * the selected title, stat levels, and skill-tree damage and level. Reads look first in a nested
 * compound under PLAYER_DATA_KEY and fall back to same-named keys at the top level of the
 * persistent data. Writes go through soulrendData, which on first write creates the nested
 * compound by copying any known top-level fields into it. Damage feeds
 * applySkilltreeDamageProgress, which spends it against a precomputed table of level costs, raises
 * the level and grants unassigned stat points. applyStatAllocations and resetStatAllocations then
 * move points between that pool and the per-stat levels, while setUnassignedPoints caps the pool
 * so that it plus spent levels stays within MAX_STAT_POINT_LEVEL.
 */
package net.bradelin.soulrend_core.data;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class SoulrendPlayerData {
    /**
     * Key of the nested compound inside the player's persistent data; soulrendData,
     * nestedSoulrendData and copySoulrendData all find the Soulrend fields under it.
     */
    public static final String PLAYER_DATA_KEY = "soulrend_core";
    public static final String UNASSIGNED_POINTS_KEY = "UnassignedPoints";
    public static final String SELECTED_TITLE_KEY = "SelectedTitle";
    public static final String SELECTED_TITLE_INDEX_KEY = "SelectedTitleIndex";
    public static final String SUBMITTED_STAT_ALLOCATIONS_KEY = "SubmittedStatAllocations";
    public static final String STAT_LEVELS_KEY = "StatLevels";
    private static final String SKILLTREE_DAMAGE_PROGRESS_KEY = "SkilltreeDamageProgress";
    private static final String SKILLTREE_POINT_PROGRESS_KEY = "SkilltreePointProgress";
    private static final String SKILLTREE_LAST_LEVELUP_TICK_KEY = "SkilltreeLastLevelupTick";
    /**
     * Levels gained per milestone passed; each loop pass in applySkilltreeDamageProgress adds this
     * many skill-tree points and, up to level MAX_STAT_POINT_LEVEL, the same number of stat
     * points.
     */
    private static final int SKILLTREE_POINTS_PER_MILESTONE = 1;
    /**
     * A level that is a multiple of this (50, 100, 150 or 200) sets the special-milestone flag of
     * the level-up result.
     */
    private static final int SKILLTREE_SPECIAL_MESSAGE_INTERVAL = 50;
    /**
     * Highest skill-tree level; every stored level is clamped to 0..200, and no damage is kept
     * once it is reached.
     */
    public static final int MAX_SKILLTREE_POINTS = 200;
    /**
     * Total stat points a player can hold: 6 stats times 30 levels gives 180. It caps spent plus
     * unassigned points, and levels above 180 grant no stat points.
     */
    public static final int MAX_STAT_POINT_LEVEL = 6 * SoulrendStats.MAX_STAT_LEVEL;

    /**
     * Damage cost of the first level; at progress 0 every easing term is zero, so table entry 0
     * works out to 50.
     */
    private static final int SKILLTREE_START_MILESTONE = 50;
    /**
     * Last level that still has a cost (199); the normalized phase reaches 1 here.
     */
    private static final int SKILLTREE_END_PROGRESS = MAX_SKILLTREE_POINTS - 1;
    /**
     * Damage cost of the last level; costs run 50 * 1,000,000^phase, so a phase of 1 at progress
     * 199 gives about 50,000,000.
     */
    private static final int SKILLTREE_END_MILESTONE = 50_000_000;
    /**
     * Amplitude of the full sine wave added to the normalized phase; the wave is zero at both
     * ends, so the start and end costs are unchanged.
     */
    private static final double SKILLTREE_CURVE_PHASE_STRENGTH = 0.075D;
    /**
     * The early dip peaks at progress 30, lowering the phase by 0.04, and vanishes from progress
     * 60 on.
     */
    private static final double SKILLTREE_EARLY_EASING_STRENGTH = 0.04D;
    private static final double SKILLTREE_EARLY_EASING_PROGRESS = 60.0D;
    /**
     * Half-sine subtracted over the whole range, largest (0.10) where the normalized phase is 0.5.
     */
    private static final double SKILLTREE_LATE_SHIFT_STRENGTH = 0.10D;
    /**
     * The final sprint lowers the phase by up to 0.15: it grows from 0 at progress 0 to 0.15 at
     * 179, then eases back to 0 by 199, so the last cost is still the full end milestone.
     */
    private static final double SKILLTREE_FINAL_SPRINT_STRENGTH = 0.15D;
    private static final double SKILLTREE_FINAL_SPRINT_START_PROGRESS =
            SKILLTREE_END_PROGRESS - 20.0D;
    private static final double SKILLTREE_FINAL_SPRINT_LENGTH = SKILLTREE_END_PROGRESS - SKILLTREE_FINAL_SPRINT_START_PROGRESS;
    /**
     * Built once when the class loads; entry n is the damage needed to go from level n to n+1, so
     * there are 200 entries for levels 0..199.
     */
    private static final int[] SKILLTREE_LEVELUP_MILESTONES = createSkilltreeLevelupMilestones();

    private SoulrendPlayerData() {
    }

    // NBT tag type ids: 3 int, 4 long, 8 string, 10 compound, 11 int array.
    public static int getUnassignedPoints(Player player) {
        // The nested value wins; a top-level value is used only when the nested compound lacks an
        // int under this key, and a key missing from both gives 0. Negative stored values read as
        // 0.
        CompoundTag nestedData = nestedSoulrendData(player);
        if (nestedData != null && nestedData.m_128425_(UNASSIGNED_POINTS_KEY, 3)) {
            return Math.max(0, nestedData.m_128451_(UNASSIGNED_POINTS_KEY));
        }

        CompoundTag persistentData = persistentData(player);
        if (persistentData != null && persistentData.m_128425_(UNASSIGNED_POINTS_KEY, 3)) {
            return Math.max(0, persistentData.m_128451_(UNASSIGNED_POINTS_KEY));
        }

        return 0;
    }

    public static void setUnassignedPoints(Player player, int points) {
        // Writes always go to the nested compound, which soulrendData creates on demand; it is
        // null only when the player is null.
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return;
        }

        // Keep the server-side budget consistent: every current stat point has
        // either already been spent or remains available as an unassigned point.
        int maxAvailablePoints = Math.max(0, MAX_STAT_POINT_LEVEL - sum(getStatLevels(player)));
        // Example: with stat levels summing to 170 the cap is 10, so asking for 25 stores 10 and
        // asking for -3 stores 0.
        data.m_128405_(UNASSIGNED_POINTS_KEY, Math.max(0, Math.min(maxAvailablePoints, points)));
    }

    public static String getSelectedTitle(Player player) {
        // Looks in the nested compound, then at the top level, then falls back to the default id;
        // within each compound, selectedTitle prefers the string over the index.
        CompoundTag nestedData = nestedSoulrendData(player);
        String nestedTitle = selectedTitle(nestedData);
        if (nestedTitle != null) {
            return nestedTitle;
        }

        String legacyTitle = selectedTitle(persistentData(player));
        if (legacyTitle != null) {
            return legacyTitle;
        }

        return SoulrendTitles.DEFAULT_ID;
    }

    public static void setSelectedTitle(Player player, String titleId) {
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return;
        }

        // Both the normalized id and its index are stored, so either one alone is enough for
        // selectedTitle to recover the title.
        String normalizedTitleId = SoulrendTitles.normalize(titleId);
        data.m_128359_(SELECTED_TITLE_KEY, normalizedTitleId);
        data.m_128405_(SELECTED_TITLE_INDEX_KEY, SoulrendTitles.indexOf(normalizedTitleId));
    }

    public static void setSubmittedStatAllocations(Player player, int[] statAllocations) {
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return;
        }

        // Stores a copy of the raw submission without normalizing it; statAllocations must not be
        // null, since its length is read.
        data.m_128385_(SUBMITTED_STAT_ALLOCATIONS_KEY, Arrays.copyOf(statAllocations, statAllocations.length));
    }

    public static int getStatLevel(Player player, int statIndex) {
        // Out-of-range indexes give 0 instead of throwing.
        if (statIndex < 0 || statIndex >= SoulrendStats.STAT_COUNT) {
            return 0;
        }
        return getStatLevels(player)[statIndex];
    }

    public static int[] getStatLevels(Player player) {
        // The result always has STAT_COUNT entries, each clamped to 0..MAX_STAT_LEVEL, so callers
        // may index it directly; a player with no stored levels gets all zeros.
        CompoundTag nestedData = nestedSoulrendData(player);
        if (nestedData != null && nestedData.m_128425_(STAT_LEVELS_KEY, 11)) {
            return normalizedStatLevels(nestedData.m_128465_(STAT_LEVELS_KEY));
        }

        CompoundTag persistentData = persistentData(player);
        if (persistentData != null && persistentData.m_128425_(STAT_LEVELS_KEY, 11)) {
            return normalizedStatLevels(persistentData.m_128465_(STAT_LEVELS_KEY));
        }

        return new int[SoulrendStats.STAT_COUNT];
    }

    public static void setStatLevels(Player player, int[] statLevels) {
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return;
        }

        // Normalizing on write pads or truncates the array to STAT_COUNT entries and clamps each
        // level to 0..30.
        data.m_128385_(STAT_LEVELS_KEY, normalizedStatLevels(statLevels));
    }

    public static boolean applyStatAllocations(Player player, int[] statAllocations) {
        // Allocations are clamped to ±1024 and padded or truncated to STAT_COUNT before any check.
        // The method returns false, with nothing written, when a submission cannot be applied in
        // full.
        int[] normalizedAllocations = normalizedStatAllocations(statAllocations);
        int[] statLevels = getStatLevels(player);
        int spentPoints = 0;
        int refundedPoints = 0;

        // Positive values are new points spent by the player. Negative values are
        // refunds, so the same submission can move points between substats while it
        // still fits the caller's available-point checks.
        for (int i = 0; i < normalizedAllocations.length; i++) {
            int allocation = normalizedAllocations[i];
            if (allocation > 0) {
                // No stat may rise above 30 or drop below 0; either violation rejects the whole
                // submission before anything is written.
                if (statLevels[i] + allocation > SoulrendStats.MAX_STAT_LEVEL) {
                    return false;
                }
                spentPoints += allocation;
            } else if (allocation < 0) {
                int removedPoints = -allocation;
                if (removedPoints > statLevels[i]) {
                    return false;
                }
                refundedPoints += removedPoints;
            }
        }

        // An all-zero submission succeeds without touching stored data.
        if (spentPoints == 0 && refundedPoints == 0) {
            return true;
        }

        int unassignedPoints = getUnassignedPoints(player);
        // Refunds count toward the budget. Example: with 3 unassigned, +5 on strength and -2 on
        // agility give spent 5 ≤ 3 + 2, so the submission is accepted and unassigned becomes 0.
        if (spentPoints > unassignedPoints + refundedPoints) {
            return false;
        }

        for (int i = 0; i < statLevels.length; i++) {
            statLevels[i] += normalizedAllocations[i];
        }

        // Levels are written before the pool because setUnassignedPoints caps the pool against the
        // stored levels. Example: levels summing to 180 with 0 unassigned and a refund of 5;
        // capped against the old levels the pool would stay 0, against the new ones it becomes 5.
        setStatLevels(player, statLevels);
        setUnassignedPoints(player, unassignedPoints - spentPoints + refundedPoints);
        return true;
    }

    public static int resetStatAllocations(Player player) {
        int[] statLevels = getStatLevels(player);
        // Returns the number of points refunded, or 0 when nothing was spent.
        int spentPoints = sum(statLevels);
        if (spentPoints <= 0) {
            return 0;
        }

        // Zeroing the levels first lifts the cap in setUnassignedPoints to the full 180, so every
        // refunded point fits.
        setStatLevels(player, new int[SoulrendStats.STAT_COUNT]);
        setUnassignedPoints(player, getUnassignedPoints(player) + spentPoints);
        return spentPoints;
    }

    public static int getSkilltreeDamageProgress(Player player) {
        // Negative stored progress reads as 0; the lookup order is the same nested-then-top-level
        // order as the other getters.
        return Math.max(0, soulrendInt(player, SKILLTREE_DAMAGE_PROGRESS_KEY));
    }

    public static int getSkilltreePointProgress(Player player) {
        return clampSkilltreePointProgress(soulrendInt(player, SKILLTREE_POINT_PROGRESS_KEY));
    }

    public static int getSoulrendLevel(Player player) {
        // The Soulrend level is the skill-tree level, 0..200.
        return getSkilltreePointProgress(player);
    }

    public static int getSkilltreeNextMilestone(Player player) {
        // Damage needed to pass the current level; Integer.MAX_VALUE once level 200 is reached.
        return skilltreeLevelupMilestone(getSkilltreePointProgress(player));
    }

    public static void setSkilltreeProgress(Player player, int damageProgress, int pointProgress) {
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return;
        }

        // At the maximum level, leftover damage is dropped so that it cannot carry toward a level
        // that does not exist.
        int clampedPointProgress = clampSkilltreePointProgress(pointProgress);
        data.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, clampedPointProgress);
        data.m_128405_(
                SKILLTREE_DAMAGE_PROGRESS_KEY,
                clampedPointProgress >= MAX_SKILLTREE_POINTS ? 0 : Math.max(0, damageProgress)
        );
    }

    public static void setSkilltreePoints(Player player, int points) {
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return;
        }

        // Sets the level outright and clears the damage progress and the last-levelup tick, so any
        // partial progress toward the next level is lost.
        data.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, clampSkilltreePointProgress(points));
        data.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, 0);
        data.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
    }

    public static void setLevelPointState(Player player, int level) {
        // Example: level 200 stores 200 as the skill-tree level but only 180 unassigned points,
        // because stat points stop at MAX_STAT_POINT_LEVEL. Levels are zeroed before the pool is
        // set so the cap sees no spent points.
        int points = clampSkilltreePointProgress(level);

        // Reset all stat allocations and requeue every point from the target
        // level as unassigned.
        setStatLevels(player, new int[SoulrendStats.STAT_COUNT]);
        setUnassignedPoints(player, Math.min(points, MAX_STAT_POINT_LEVEL));
        setSkilltreePoints(player, points);
    }

    public static boolean reconcileExistingSkilltreePoints(Player player, int totalSkilltreePoints) {
        // Returns true when anything was rewritten. It runs three steps: raise the level, trim the
        // unassigned pool to the budget, then top up the pool so that spent plus unassigned
        // reaches the stat points the imported level is worth.
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return false;
        }

        boolean changed = false;
        int importedLevel = clampSkilltreePointProgress(totalSkilltreePoints);
        // Reads straight from the nested compound created above, so a missing level reads as 0
        // rather than falling back to another key.
        int currentLevel = clampSkilltreePointProgress(data.m_128451_(SKILLTREE_POINT_PROGRESS_KEY));

        // The imported level is only used as a floor; the stored level is never
        // reduced.
        if (currentLevel < importedLevel) {
            data.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, importedLevel);
            data.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, 0);
            data.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
            changed = true;
        }

        int[] statLevels = getStatLevels(player);
        int availablePoints = Math.max(0, data.m_128451_(UNASSIGNED_POINTS_KEY));
        int maxAvailablePoints = Math.max(0, MAX_STAT_POINT_LEVEL - sum(statLevels));
        if (availablePoints > maxAvailablePoints) {
            availablePoints = maxAvailablePoints;
            data.m_128405_(UNASSIGNED_POINTS_KEY, availablePoints);
            changed = true;
        }

        // Example: imported level 50, stat levels summing to 10 and 5 unassigned give a total of
        // 15, so unassigned becomes 5 + 50 - 15 = 40.
        int totalStatPoints = sum(statLevels) + availablePoints;
        // Levels above 180 carry no stat points, so the imported entitlement stops at
        // MAX_STAT_POINT_LEVEL.
        int importedStatPoints = Math.min(importedLevel, MAX_STAT_POINT_LEVEL);
        if (totalStatPoints < importedStatPoints) {
            data.m_128405_(UNASSIGNED_POINTS_KEY, availablePoints + importedStatPoints - totalStatPoints);
            changed = true;
        }

        return changed;
    }

    public static SkilltreeLevelupResult applySkilltreeDamageProgress(Player player, int damage) {
        // A null player, zero damage or negative damage returns an empty result without touching
        // stored data.
        if (player == null || damage <= 0) {
            return new SkilltreeLevelupResult(false, 0, 0, false);
        }

        return applySkilltreeDamageProgress(player, damage, false);
    }

    public static SkilltreeLevelupResult settleSkilltreeDamageProgress(Player player) {
        // Adds no damage but still runs the level-up loop, so stored progress that already covers
        // one or more costs is turned into levels.
        return applySkilltreeDamageProgress(player, 0, true);
    }

    private static SkilltreeLevelupResult applySkilltreeDamageProgress(
            Player player,
            int damage,
            boolean allowNoAddedDamage
    ) {
        // Both public entry points end here. Stored damage is spent cost by cost, each level's
        // cost taken from the precomputed table, until the remainder is below the next cost or
        // level 200 is reached.
        CompoundTag data = soulrendData(player, true);
        if (data == null) {
            return new SkilltreeLevelupResult(false, 0, 0, false);
        }

        int damageProgress = Math.max(0, data.m_128451_(SKILLTREE_DAMAGE_PROGRESS_KEY));
        int pointProgress = clampSkilltreePointProgress(data.m_128451_(SKILLTREE_POINT_PROGRESS_KEY));
        // At the maximum level the stored values are reset to the capped state and nothing is
        // awarded.
        if (pointProgress >= MAX_SKILLTREE_POINTS) {
            data.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, 0);
            data.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, MAX_SKILLTREE_POINTS);
            data.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
            return new SkilltreeLevelupResult(false, MAX_SKILLTREE_POINTS, 0, false);
        }

        // Progress accumulates total damage dealt, saturating at Integer.MAX_VALUE.
        damageProgress = (int) Math.min(Integer.MAX_VALUE, (long) damageProgress + damage);
        if (!allowNoAddedDamage && damage <= 0) {
            return new SkilltreeLevelupResult(false, pointProgress, 0, false);
        }

        int awardedPoints = 0;
        int awardedStatPoints = 0;
        boolean specialMilestone = false;

        // Example: at level 0 with 120 stored damage, the first cost of 50 is paid, the level
        // becomes 1 and 70 remains toward the next cost; further levels follow while the remainder
        // still covers them.
        while (pointProgress < MAX_SKILLTREE_POINTS) {
            int nextMilestone = skilltreeLevelupMilestone(pointProgress);
            if (damageProgress < nextMilestone) {
                break;
            }

            damageProgress -= nextMilestone;
            pointProgress += 1;
            awardedPoints += SKILLTREE_POINTS_PER_MILESTONE;
            // Only levels up to 180 grant stat points; levels 181..200 raise the skill tree alone.
            if (pointProgress <= MAX_STAT_POINT_LEVEL) {
                awardedStatPoints += SKILLTREE_POINTS_PER_MILESTONE;
            }

            // Reaching 50, 100, 150 or 200 during this call marks the result special, even when
            // several levels were gained at once.
            if (pointProgress % SKILLTREE_SPECIAL_MESSAGE_INTERVAL == 0) {
                specialMilestone = true;
            }
        }

        if (awardedStatPoints > 0) {
            // The award is added directly to the stored pool rather than through
            // setUnassignedPoints.
            int unassignedPoints = Math.max(0, data.m_128451_(UNASSIGNED_POINTS_KEY));
            data.m_128405_(UNASSIGNED_POINTS_KEY, unassignedPoints + awardedStatPoints);
        }

        // Reaching 200 drops any leftover damage, matching the early return above.
        if (pointProgress >= MAX_SKILLTREE_POINTS) {
            pointProgress = MAX_SKILLTREE_POINTS;
            damageProgress = 0;
        }

        data.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, Math.max(0, damageProgress));
        data.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, pointProgress);
        data.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
        // awardedPoint is true only when at least one level was gained in this call.
        return new SkilltreeLevelupResult(awardedPoints > 0, pointProgress, awardedPoints, specialMilestone);
    }

    /**
     * Copies the known Soulrend fields of one player into the nested Soulrend
     * data of another.
     */
    public static void copySoulrendData(Player original, Player target) {
        // The exported compound replaces the target's whole nested compound, so any target field
        // missing from the export is dropped; nothing happens when the source has no known fields.
        CompoundTag originalData = exportSoulrendData(original);
        if (originalData == null) {
            return;
        }

        CompoundTag targetPersistentData = persistentData(target);
        if (targetPersistentData != null) {
            targetPersistentData.m_128365_(PLAYER_DATA_KEY, originalData);
        }
    }

    private static CompoundTag soulrendData(Player player, boolean create) {
        // An existing nested compound is returned as is. Otherwise, with create set, one is built
        // from the known top-level fields and stored, so later reads find the carried-over values
        // in it; the top-level keys stay in place. Without create, the top-level compound itself
        // is returned.
        CompoundTag persistentData = persistentData(player);
        if (persistentData == null) {
            return null;
        }

        if (persistentData.m_128425_(PLAYER_DATA_KEY, 10)) {
            return persistentData.m_128469_(PLAYER_DATA_KEY);
        }

        if (!create) {
            return persistentData;
        }

        CompoundTag soulrendData = legacySoulrendData(persistentData);
        persistentData.m_128365_(PLAYER_DATA_KEY, soulrendData);
        return soulrendData;
    }

    private static CompoundTag nestedSoulrendData(Player player) {
        CompoundTag persistentData = persistentData(player);
        // Null when the player is null or no compound is stored under PLAYER_DATA_KEY; unlike
        // soulrendData, it never creates one.
        if (persistentData == null || !persistentData.m_128425_(PLAYER_DATA_KEY, 10)) {
            return null;
        }

        return persistentData.m_128469_(PLAYER_DATA_KEY);
    }

    private static CompoundTag persistentData(Player player) {
        // A null player yields null, which every caller treats as having no data.
        return player == null ? null : player.getPersistentData();
    }

    private static CompoundTag exportSoulrendData(Player player) {
        CompoundTag persistentData = persistentData(player);
        if (persistentData == null) {
            return null;
        }

        // Top-level fields are copied first and nested fields over them, so a nested value wins
        // when both exist; an empty result becomes null.
        CompoundTag data = legacySoulrendData(persistentData);
        CompoundTag nestedData = nestedSoulrendData(player);
        if (nestedData != null) {
            copyKnownSoulrendFields(nestedData, data);
        }

        return data.m_128456_() ? null : data;
    }

    private static CompoundTag legacySoulrendData(CompoundTag persistentData) {
        CompoundTag data = new CompoundTag();
        // Builds a fresh compound holding only the known Soulrend keys found at the top level.
        copyKnownSoulrendFields(persistentData, data);
        return data;
    }

    private static void copyKnownSoulrendFields(CompoundTag source, CompoundTag target) {
        // Only these eight keys are carried over; each copy skips a key that is missing or stored
        // under another tag type.
        copyInt(source, target, UNASSIGNED_POINTS_KEY);
        copyString(source, target, SELECTED_TITLE_KEY);
        copyInt(source, target, SELECTED_TITLE_INDEX_KEY);
        copyIntArray(source, target, SUBMITTED_STAT_ALLOCATIONS_KEY);
        copyIntArray(source, target, STAT_LEVELS_KEY);
        copyInt(source, target, SKILLTREE_DAMAGE_PROGRESS_KEY);
        copyInt(source, target, SKILLTREE_POINT_PROGRESS_KEY);
        copyLong(source, target, SKILLTREE_LAST_LEVELUP_TICK_KEY);
    }

    private static String selectedTitle(CompoundTag data) {
        if (data == null) {
            return null;
        }

        if (data.m_128425_(SELECTED_TITLE_KEY, 8)) {
            // A stored string id takes priority over the stored index, and both pass through
            // SoulrendTitles; null means neither key is present, so the caller falls back.
            return SoulrendTitles.normalize(data.m_128461_(SELECTED_TITLE_KEY));
        }

        if (data.m_128425_(SELECTED_TITLE_INDEX_KEY, 3)) {
            return SoulrendTitles.idAt(data.m_128451_(SELECTED_TITLE_INDEX_KEY));
        }

        return null;
    }

    private static int soulrendInt(Player player, String key) {
        CompoundTag nestedData = nestedSoulrendData(player);
        // Same lookup order as the public getters: nested int first, then top-level int, else 0.
        if (nestedData != null && nestedData.m_128425_(key, 3)) {
            return nestedData.m_128451_(key);
        }

        CompoundTag persistentData = persistentData(player);
        if (persistentData != null && persistentData.m_128425_(key, 3)) {
            return persistentData.m_128451_(key);
        }

        return 0;
    }

    private static void copyInt(CompoundTag source, CompoundTag target, String key) {
        // Copies only when the key holds an int tag, so a value of another type is left out rather
        // than converted.
        if (source.m_128425_(key, 3)) {
            target.m_128405_(key, source.m_128451_(key));
        }
    }

    private static void copyLong(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128425_(key, 4)) {
            target.m_128356_(key, source.m_128454_(key));
        }
    }

    private static void copyString(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128425_(key, 8)) {
            target.m_128359_(key, source.m_128461_(key));
        }
    }

    private static void copyIntArray(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128425_(key, 11)) {
            target.m_128385_(key, source.m_128465_(key));
        }
    }

    private static int[] normalizedStatLevels(int[] statLevels) {
        // Example: {5, 40, -2} becomes {5, 30, 0, 0, 0, 0}; a null array gives all zeros.
        int[] normalized = new int[SoulrendStats.STAT_COUNT];
        if (statLevels == null) {
            return normalized;
        }

        int length = Math.min(statLevels.length, normalized.length);
        for (int i = 0; i < length; i++) {
            normalized[i] = Math.max(0, Math.min(SoulrendStats.MAX_STAT_LEVEL, statLevels[i]));
        }
        return normalized;
    }

    private static int clampSkilltreePointProgress(int progress) {
        // Keeps levels within 0..200 on every read and write.
        return Math.max(0, Math.min(MAX_SKILLTREE_POINTS, progress));
    }

    private static int skilltreeLevelupMilestone(int progress) {
        // Level 200 has no next cost, so Integer.MAX_VALUE is returned.
        if (progress >= MAX_SKILLTREE_POINTS) {
            return Integer.MAX_VALUE;
        }

        // Negative progress reads entry 0; levels below 200 index the table within 0..199.
        return SKILLTREE_LEVELUP_MILESTONES[Math.max(0, progress)];
    }

    private static double skilltreeLevelupRequirement(int progress) {
        // Normalize the decay curve to 0..1 across the whole tree.
        double curveStart = skilltreeDecayCurve(0);
        // The decay curve is 0 at progress 0, so curveStart is 0 and the phase runs from 0 at
        // progress 0 to 1 at progress 199.
        double curveEnd = skilltreeDecayCurve(SKILLTREE_END_PROGRESS);
        double rawPhase = (skilltreeDecayCurve(progress) - curveStart)
                / (curveEnd - curveStart);

        // Curve easing calculation
        double easedPhase = rawPhase + SKILLTREE_CURVE_PHASE_STRENGTH * Math.sin(2.0D * Math.PI * rawPhase);

        // Early easing calculation
        easedPhase -= skilltreeEarlyEasing(progress);

        // Dip calculation
        easedPhase -= SKILLTREE_LATE_SHIFT_STRENGTH * Math.sin(Math.PI * rawPhase);

        // Sprint calculation
        easedPhase -= skilltreeFinalSprintEasing(progress);

        // Clamping the phase to 0..1 before the exponent keeps every cost between 50 and
        // 50,000,000.
        easedPhase = Math.max(0.0D, Math.min(1.0D, easedPhase));
        // Log-linear interpolation: 50 * (50,000,000 / 50)^phase, so a phase of 0.5 gives 50 *
        // 1000 = 50,000.
        double requirement = SKILLTREE_START_MILESTONE
                * Math.exp(Math.log(SKILLTREE_END_MILESTONE / (double) SKILLTREE_START_MILESTONE) * easedPhase);

        return requirement;
    }

    private static double skilltreeEarlyEasing(int progress) {
        // Example: progress 30 gives earlyProgress 0.5 and sin² = 1, the full 0.04; from progress
        // 60 on, the clamp gives sin(π)² = 0.
        double earlyProgress = Math.max(0.0D, Math.min(1.0D, progress / SKILLTREE_EARLY_EASING_PROGRESS));
        double sine = Math.sin(Math.PI * earlyProgress);
        return SKILLTREE_EARLY_EASING_STRENGTH * sine * sine;
    }

    private static double skilltreeFinalSprintEasing(int progress) {
        // Up to 179 the term rises as the square of a quarter sine wave, from 0 at progress 0 to
        // 0.15 at 179.
        if (progress <= SKILLTREE_FINAL_SPRINT_START_PROGRESS) {
            double sprintProgress = Math.max(0.0D, Math.min(1.0D,
                    progress / SKILLTREE_FINAL_SPRINT_START_PROGRESS));
            double sine = Math.sin(0.5D * Math.PI * sprintProgress);
            return SKILLTREE_FINAL_SPRINT_STRENGTH * sine * sine;
        }

        // After 179 a smoothstep releases the term to 0: at 179 smooth is 0, so the value is still
        // 0.15, and at 199 it is 0. Example: 189 gives release 0.5, smooth 0.5 and a term of
        // 0.075.
        double release = Math.max(0.0D, Math.min(1.0D,
                (progress - SKILLTREE_FINAL_SPRINT_START_PROGRESS) / SKILLTREE_FINAL_SPRINT_LENGTH));
        double smooth = release * release * (3.0D - 2.0D * release);
        return SKILLTREE_FINAL_SPRINT_STRENGTH * (1.0D - smooth);
    }

    private static double skilltreeDecayCurve(int progress) {
        // A sum of three saturating exponentials, each 0 at progress 0; each divisor makes that
        // term's first step, from progress 0 to 1, equal its leading coefficient (0.3, -0.045 and
        // 0.009).
        return 0.3D
                / (1.0D - Math.exp(-0.02D)) * (1.0D - Math.exp(-0.02D * progress))
                - 0.045D / (1.0D - Math.exp(-0.04D))
                * (1.0D - Math.exp(-0.04D * progress))
                + 0.009D / (1.0D - Math.exp(-0.06D))
                * (1.0D - Math.exp(-0.06D * progress));
    }

    private static int[] createSkilltreeLevelupMilestones() {
        // Runs once at class load; each cost is rounded and kept at least 1.
        int[] milestones = new int[MAX_SKILLTREE_POINTS];
        for (int progress = 0; progress < milestones.length; progress++) {
            milestones[progress] = Math.max(1, (int) Math.round(skilltreeLevelupRequirement(progress)));
        }
        return milestones;
    }

    private static int[] normalizedStatAllocations(int[] statAllocations) {
        int[] normalized = new int[SoulrendStats.STAT_COUNT];
        if (statAllocations == null) {
            return normalized;
        }

        int length = Math.min(statAllocations.length, normalized.length);
        for (int i = 0; i < length; i++) {
            // Each allocation is held to ±1024, so the per-stat checks in applyStatAllocations
            // work on bounded values.
            normalized[i] = Math.max(-1024, Math.min(1024, statAllocations[i]));
        }
        return normalized;
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            // Negative entries count as 0.
            total += Math.max(0, value);
        }
        return total;
    }

    private static int getSpentStatPoints(Player player) {
        return sum(getStatLevels(player));
    }

    /**
     * Result of one damage application: whether any level was gained, the level afterwards, how
     * many levels were gained, and whether a multiple of 50 was reached.
     */
    public record SkilltreeLevelupResult(boolean awardedPoint, int progress, int pointsAwarded, boolean specialMilestone) {
        public boolean isSpecialMilestone() {
            // A special milestone only counts when a level was actually gained in the call.
            return awardedPoint && specialMilestone;
        }
    }
    
}
