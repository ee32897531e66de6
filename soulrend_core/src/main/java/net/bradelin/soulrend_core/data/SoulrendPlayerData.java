/*
 * Keeps a player's stat points, per-stat levels, selected title, mob kill count and skill-tree
 * level in the player's persistent NBT. It prefers a compound nested under PLAYER_DATA_KEY and
 * falls back to same-named keys at the root. Readers check the nested compound first, then the
 * root, and never create anything. Writers go through soulrendData with create set; on the first
 * write it copies the known root fields into a new nested compound, so later writes land there.
 * Damage is spent against a precomputed table of per-level milestones, which raises the skill-tree
 * level and grants unassigned stat points up to MAX_STAT_POINT_LEVEL.
 */
package net.bradelin.soulrend_core.data;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

// NBT tag type ids used below: 1 byte, 3 int, 4 long, 8 string, 10 compound, 11 int array.
public final class SoulrendPlayerData {
    public static final String PLAYER_DATA_KEY = "soulrend_core";
    public static final String UNASSIGNED_POINTS_KEY = "UnassignedPoints";
    public static final String SELECTED_TITLE_KEY = "SelectedTitle";
    public static final String SELECTED_TITLE_INDEX_KEY = "SelectedTitleIndex";
    public static final String SUBMITTED_STAT_ALLOCATIONS_KEY = "SubmittedStatAllocations";
    public static final String STAT_LEVELS_KEY = "StatLevels";
    private static final String MOB_KILLS_KEY = "MobKills";
    private static final String SKILLTREE_DAMAGE_PROGRESS_KEY = "SkilltreeDamageProgress";
    private static final String SKILLTREE_POINT_PROGRESS_KEY = "SkilltreePointProgress";
    private static final String SKILLTREE_LAST_LEVELUP_TICK_KEY = "SkilltreeLastLevelupTick";
    private static final String PASSIVE_SKILL_POINTS_MIGRATED_KEY = "PassiveSkillPointsMigrated";
    private static final int SKILLTREE_POINTS_PER_MILESTONE = 1;
    /**
     * A level that is a multiple of this, such as 50, 100, 150 or 200, marks a special milestone
     * in the level-up result.
     */
    private static final int SKILLTREE_SPECIAL_MESSAGE_INTERVAL = 50;
	/**
	 * Cap on the skill-tree level. It is also the length of the milestone table, which has one
	 * entry for each level from 0 to 199.
	 */
	public static final int MAX_SKILLTREE_POINTS = 200;
    /**
     * Cap on spent plus unassigned stat points. Levels above 180 still advance the skill tree but
     * grant no stat points.
     */
    public static final int MAX_STAT_POINT_LEVEL = 180;
    /**
     * The requirement curve runs from about 50 damage at level 0 to about 50,000,000 at level 199,
     * because every easing term there evaluates to zero.
     */
    private static final int SKILLTREE_START_MILESTONE = 50;
    private static final int SKILLTREE_END_PROGRESS = 199;
    private static final int SKILLTREE_END_MILESTONE = 50_000_000;
    /**
     * Strengths of the shaping terms that skilltreeLevelupRequirement adds to or subtracts from
     * the normalized curve before it is clamped to 0..1.
     */
    private static final double SKILLTREE_CURVE_PHASE_STRENGTH = 0.075;
    private static final double SKILLTREE_EARLY_EASING_STRENGTH = 0.04;
    private static final double SKILLTREE_EARLY_EASING_PROGRESS = 60.0D;
    private static final double SKILLTREE_LATE_SHIFT_STRENGTH = 0.1;
    private static final double SKILLTREE_FINAL_SPRINT_STRENGTH = 0.15;
    private static final double SKILLTREE_FINAL_SPRINT_START_PROGRESS = 179.0D;
    private static final double SKILLTREE_FINAL_SPRINT_LENGTH = 20.0D;
    /**
     * Built once at class initialization. Entry i is the damage needed to go from level i to level
     * i+1.
     */
    private static final int[] SKILLTREE_LEVELUP_MILESTONES = createSkilltreeLevelupMilestones();

    private SoulrendPlayerData() {
    }

    /**
     * Reads the nested compound first. If that compound exists but lacks the key, it falls back to
     * the root key. Negative stored values read as 0, and a missing key reads as 0.
     */
    public static int getUnassignedPoints(Player player) {
        CompoundTag modData = nestedSoulrendData(player);
        if (modData != null && modData.m_128425_(UNASSIGNED_POINTS_KEY, 3)) {
            return Math.max(0, modData.m_128451_(UNASSIGNED_POINTS_KEY));
        }
        CompoundTag rootData = persistentData(player);
        if (rootData != null && rootData.m_128425_(UNASSIGNED_POINTS_KEY, 3)) {
            return Math.max(0, rootData.m_128451_(UNASSIGNED_POINTS_KEY));
        }
        return 0;
    }

    /**
     * Clamps the stored value to 0..(180 minus the points already spent). For example, with 170
     * spent, a request for 20 stores 10. Callers that change stat levels must write the levels
     * first, because the cap is taken from the stored levels.
     */
    public static void setUnassignedPoints(Player player, int points) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return;
        }

        int currentStatPoints = sum(getStatLevels(player));
        int maxAvailablePoints = Math.max(0, MAX_STAT_POINT_LEVEL - currentStatPoints);
        modData.m_128405_(UNASSIGNED_POINTS_KEY, Math.max(0, Math.min(maxAvailablePoints, points)));
    }

    /**
     * A stored title string wins over a stored index, and nested data wins over root data. When
     * neither exists, the default title id is returned.
     */
    public static String getSelectedTitle(Player player) {
        CompoundTag modData = nestedSoulrendData(player);
        String selected = selectedTitle(modData);
        if (selected != null) {
            return selected;
        }

        selected = selectedTitle(persistentData(player));
        return selected != null ? selected : SoulrendTitles.DEFAULT_ID;
    }

    /**
     * Both the normalized id and its index are written, so selectedTitle can resolve the title
     * from either key.
     */
    public static void setSelectedTitle(Player player, String titleId) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return;
        }

        String selected = SoulrendTitles.normalize(titleId);
        modData.m_128359_(SELECTED_TITLE_KEY, selected);
        modData.m_128405_(SELECTED_TITLE_INDEX_KEY, SoulrendTitles.indexOf(selected));
    }

    /**
     * The array is stored at its given length. Unlike stat levels, it is not padded or clamped.
     */
    public static void setSubmittedStatAllocations(Player player, int[] allocations) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return;
        }

        modData.m_128385_(SUBMITTED_STAT_ALLOCATIONS_KEY, Arrays.copyOf(allocations, allocations.length));
    }

    /**
     * An out-of-range index returns 0 instead of throwing.
     */
    public static int getStatLevel(Player player, int statIndex) {
        if (statIndex < 0 || statIndex >= SoulrendStats.STAT_COUNT) {
            return 0;
        }
        return getStatLevels(player)[statIndex];
    }

    /**
     * The result always has STAT_COUNT entries, each clamped to 0..MAX_STAT_LEVEL. It is a freshly
     * built array, so callers such as applyStatAllocations may modify it before writing it back.
     */
    public static int[] getStatLevels(Player player) {
        CompoundTag modData = nestedSoulrendData(player);
        if (modData != null && modData.m_128425_(STAT_LEVELS_KEY, 11)) {
            return normalizedStatLevels(modData.m_128465_(STAT_LEVELS_KEY));
        }

        CompoundTag rootData = persistentData(player);
        if (rootData != null && rootData.m_128425_(STAT_LEVELS_KEY, 11)) {
            return normalizedStatLevels(rootData.m_128465_(STAT_LEVELS_KEY));
        }

        return new int[SoulrendStats.STAT_COUNT];
    }

    public static void setStatLevels(Player player, int[] levels) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return;
        }

        modData.m_128385_(STAT_LEVELS_KEY, normalizedStatLevels(levels));
    }

    /**
     * A negative stored count reads as 0.
     */
    public static int getMobKills(Player player) {
        return Math.max(0, soulrendInt(player, MOB_KILLS_KEY));
    }

    public static void setMobKills(Player player, int mobKills) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return;
        }

        modData.m_128405_(MOB_KILLS_KEY, Math.max(0, mobKills));
    }

    /**
     * Returns false once the count reaches Integer.MAX_VALUE, so the increment can never overflow.
     */
    public static boolean recordMobKill(Player player) {
        int kills = getMobKills(player);
        if (kills >= Integer.MAX_VALUE) {
            return false;
        }

        setMobKills(player, kills + 1);
        return true;
    }

    /**
     * Only ever raises the count. With current 10, importing 25 stores 25 and returns true, while
     * importing 5 changes nothing and returns false.
     */
    public static boolean reconcileMobKills(Player player, int importedKills) {
        int current = getMobKills(player);
        int imported = Math.max(0, importedKills);
        if (current >= imported) {
            return false;
        }

        setMobKills(player, imported);
        return true;
    }

    /**
     * All or nothing: any invalid delta returns false before anything is written. Refunds in the
     * same request can fund spends. For example, with 2 unassigned points and deltas [+3, -1] on a
     * stat at level 1 or higher, 3 spent is at most 2 plus 1 refunded, so the request passes and 0
     * points remain unassigned.
     */
    public static boolean applyStatAllocations(Player player, int[] deltas) {
        // Deltas are clamped to -1024..1024 and padded or truncated to STAT_COUNT.
        int[] normalizedDeltas = normalizedStatAllocations(deltas);
        int[] currentLevels = getStatLevels(player);
        int pointsToSpend = 0;
        int pointsToRefund = 0;

        for (int statIndex = 0; statIndex < normalizedDeltas.length; statIndex++) {
            int delta = normalizedDeltas[statIndex];
            if (delta > 0) {
                // A positive delta may not lift a stat above MAX_STAT_LEVEL, and a negative delta
                // may not take back more than the stat currently holds.
                if (currentLevels[statIndex] + delta > SoulrendStats.MAX_STAT_LEVEL) {
                    return false;
                }
                pointsToSpend += delta;
            } else if (delta < 0) {
                int refunded = -delta;
                if (refunded > currentLevels[statIndex]) {
                    return false;
                }
                pointsToRefund += refunded;
            }
        }

        // An all-zero request counts as success and writes nothing.
        if (pointsToSpend == 0 && pointsToRefund == 0) {
            return true;
        }

        int unassignedPoints = getUnassignedPoints(player);
        if (pointsToSpend > unassignedPoints + pointsToRefund) {
            return false;
        }

        for (int statIndex = 0; statIndex < currentLevels.length; statIndex++) {
            currentLevels[statIndex] += normalizedDeltas[statIndex];
        }

        // Levels are written before the pool because setUnassignedPoints caps the pool against the
        // stored levels. With levels summing to 180 and 0 unassigned, refunding 5 first lowers the
        // sum to 175, so a cap of 5 lets the pool keep 5. In the reverse order the old cap of 0
        // would wipe out the refund.
        setStatLevels(player, currentLevels);
        setUnassignedPoints(player, unassignedPoints - pointsToSpend + pointsToRefund);
        return true;
    }
	
	/**
	 * Returns the number of points refunded, or 0 when nothing was spent. Levels are cleared
	 * before the pool is raised so that the refund is not capped away.
	 */
	public static int resetStatAllocations(Player player) {
        int[] statLevels = getStatLevels(player);
        int refundablePoints = sum(statLevels);
        if (refundablePoints <= 0) {
            return 0;
        }

        setStatLevels(player, new int[SoulrendStats.STAT_COUNT]);
        setUnassignedPoints(player, getUnassignedPoints(player) + refundablePoints);
        return refundablePoints;
    }

    /**
     * Damage accumulated toward the next skill-tree level.
     */
    public static int getSkilltreeDamageProgress(Player player) {
        return Math.max(0, soulrendInt(player, SKILLTREE_DAMAGE_PROGRESS_KEY));
    }

    public static int getSkilltreePointProgress(Player player) {
        return clampSkilltreePointProgress(soulrendInt(player, SKILLTREE_POINT_PROGRESS_KEY));
    }

    /**
     * The Soulrend level is the same value as the skill-tree level.
     */
    public static int getSoulrendLevel(Player player) {
        return getSkilltreePointProgress(player);
    }

    /**
     * At level 200 this returns Integer.MAX_VALUE.
     */
    public static int getSkilltreeNextMilestone(Player player) {
        return skilltreeLevelupMilestone(getSkilltreePointProgress(player));
    }

    /**
     * At the level cap the stored damage is forced to 0. The last-levelup tick and the unassigned
     * points are left untouched.
     */
    public static void setSkilltreeProgress(Player player, int damageProgress, int pointProgress) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return;
        }

        int clampedPointProgress = clampSkilltreePointProgress(pointProgress);
        modData.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, clampedPointProgress);
        modData.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, clampedPointProgress >= MAX_SKILLTREE_POINTS ? 0 : Math.max(0, damageProgress));
    }

    /**
     * Sets the level directly, discards any partial damage and zeroes the last-levelup tick.
     */
    public static void setSkilltreePoints(Player player, int points) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return;
        }

        modData.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, clampSkilltreePointProgress(points));
        modData.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, 0);
        modData.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
    }

    /**
     * Rebuilds the point state from a level: it clears all stat levels, grants min(level, 180)
     * unassigned points and sets the skill-tree level. For example, level 195 gives 180 unassigned
     * points. Stats are cleared first so the pool's cap is the full 180.
     */
    public static void setLevelPointState(Player player, int level) {
        int clampedLevel = clampSkilltreePointProgress(level);
        setStatLevels(player, new int[SoulrendStats.STAT_COUNT]);
        setUnassignedPoints(player, Math.min(clampedLevel, MAX_STAT_POINT_LEVEL));
        setSkilltreePoints(player, clampedLevel);
    }

    /**
     * Returns false when the player has no persistent data. An existing nested compound means the
     * data is already in the nested layout, so the method only sets the flag. Otherwise it builds
     * the nested compound from root fields and raises the level to totalLevel. It then trims
     * unassigned points above the cap and tops them up so that spent plus unassigned reaches
     * min(level, 180). For example, totalLevel 40 with 10 spent and 5 unassigned leaves 30
     * unassigned.
     */
    public static boolean migrateLegacyPassiveSkillPoints(Player player, int totalLevel) {
        CompoundTag root = persistentData(player);
        if (root == null) {
            return false;
        }

        CompoundTag modData = nestedSoulrendData(player);
        if (modData != null) {
			modData.m_128379_(PASSIVE_SKILL_POINTS_MIGRATED_KEY, true);
			return false;
        }

        // This is not null here, because the root exists and no nested compound does. It holds
        // copies of the known root fields.
        modData = soulrendData(player, true);
        boolean changed = false;
        int migratedLevel = clampSkilltreePointProgress(totalLevel);
        int currentLevel = clampSkilltreePointProgress(modData.m_128451_(SKILLTREE_POINT_PROGRESS_KEY));
        if (currentLevel < migratedLevel) {
            modData.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, migratedLevel);
            modData.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, 0);
            modData.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
            changed = true;
        }

        // getStatLevels now finds the nested compound created above.
        int[] statLevels = getStatLevels(player);
        int unassignedPoints = Math.max(0, modData.m_128451_(UNASSIGNED_POINTS_KEY));
        int maxUnassignedPoints = Math.max(0, MAX_STAT_POINT_LEVEL - sum(statLevels));
        if (unassignedPoints > maxUnassignedPoints) {
            unassignedPoints = maxUnassignedPoints;
            modData.m_128405_(UNASSIGNED_POINTS_KEY, unassignedPoints);
            changed = true;
        }

        int pointsAccountedFor = sum(statLevels) + unassignedPoints;
        int migratedPoints = Math.min(migratedLevel, MAX_STAT_POINT_LEVEL);
        if (pointsAccountedFor < migratedPoints) {
            modData.m_128405_(UNASSIGNED_POINTS_KEY, unassignedPoints + migratedPoints - pointsAccountedFor);
            changed = true;
        }

        modData.m_128379_(PASSIVE_SKILL_POINTS_MIGRATED_KEY, true);
        return changed;
    }

    /**
     * A null player or non-positive damage returns an empty result without touching the stored
     * data.
     */
    public static SkilltreeLevelupResult applySkilltreeDamageProgress(Player player, int damage) {
        if (player == null || damage <= 0) {
            return new SkilltreeLevelupResult(false, 0, 0, false);
        }

        return applySkilltreeDamageProgress(player, damage, false);
    }

    /**
     * Runs the level-up loop with no added damage, so any stored damage that already covers one or
     * more milestones is turned into levels.
     */
    public static SkilltreeLevelupResult settleSkilltreeDamageProgress(Player player) {
        return applySkilltreeDamageProgress(player, 0, true);
    }

    private static SkilltreeLevelupResult applySkilltreeDamageProgress(Player player, int damage, boolean allowNoAddedDamage) {
        CompoundTag modData = soulrendData(player, true);
        if (modData == null) {
            return new SkilltreeLevelupResult(false, 0, 0, false);
        }

        int damageProgress = Math.max(0, modData.m_128451_(SKILLTREE_DAMAGE_PROGRESS_KEY));
        int pointProgress = clampSkilltreePointProgress(modData.m_128451_(SKILLTREE_POINT_PROGRESS_KEY));
        // At the cap the stored values are normalized to level 200 with no damage, and nothing is
        // awarded.
        if (pointProgress >= MAX_SKILLTREE_POINTS) {
            modData.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, 0);
            modData.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, MAX_SKILLTREE_POINTS);
            modData.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
            return new SkilltreeLevelupResult(false, MAX_SKILLTREE_POINTS, 0, false);
        }

        // The sum is taken in long and clamped to Integer.MAX_VALUE, so large damage totals cannot
        // wrap negative.
        damageProgress = (int) Math.min(Integer.MAX_VALUE, (long) damageProgress + damage);
        // Outside settling, zero damage returns the current level without writing anything.
        if (!allowNoAddedDamage && damage <= 0) {
            return new SkilltreeLevelupResult(false, pointProgress, 0, false);
        }
        int pointsAwarded = 0;
        int statPointsAwarded = 0;
        boolean specialMilestone = false;
        // Several levels can be gained in one call, and the leftover damage carries over. Every
        // table entry is at least 50. So starting at level 0 with no stored damage, 60 damage
        // clears entry 0 (50) and reaches level 1, 10 damage is carried, and the loop stops
        // because entry 1 is larger than 10.
        while (pointProgress < MAX_SKILLTREE_POINTS) {
            int nextMilestone = skilltreeLevelupMilestone(pointProgress);
            if (damageProgress < nextMilestone) {
                break;
            }

            damageProgress -= nextMilestone;
            pointProgress++;
            pointsAwarded++;
            // Only levels up to 180 grant a stat point; later levels raise the skill tree alone.
            if (pointProgress <= MAX_STAT_POINT_LEVEL) {
                statPointsAwarded++;
            }
            if (pointProgress % SKILLTREE_SPECIAL_MESSAGE_INTERVAL == 0) {
                specialMilestone = true;
            }
        }

        // Earned stat points are added directly to the stored pool.
        if (statPointsAwarded > 0) {
            int unassignedPoints = Math.max(0, modData.m_128451_(UNASSIGNED_POINTS_KEY));
            modData.m_128405_(UNASSIGNED_POINTS_KEY, unassignedPoints + statPointsAwarded);
        }

        // Reaching the cap discards any leftover damage.
        if (pointProgress >= MAX_SKILLTREE_POINTS) {
            pointProgress = MAX_SKILLTREE_POINTS;
            damageProgress = 0;
        }

        modData.m_128405_(SKILLTREE_DAMAGE_PROGRESS_KEY, Math.max(0, damageProgress));
        modData.m_128405_(SKILLTREE_POINT_PROGRESS_KEY, pointProgress);
        modData.m_128356_(SKILLTREE_LAST_LEVELUP_TICK_KEY, 0L);
        return new SkilltreeLevelupResult(pointsAwarded > 0, pointProgress, pointsAwarded, specialMilestone);
    }
	
	/**
	 * Merges the source player's root and nested fields into a new compound and stores it under
	 * PLAYER_DATA_KEY on the clone, replacing any nested compound the clone had. It does nothing
	 * when the source has no known fields or the clone has no persistent data.
	 */
	public static void copySoulrendData(Player original, Player clone) {
		CompoundTag sourceData = exportSoulrendData(original);
		if (sourceData == null) {
			return;
		}

        CompoundTag target = persistentData(clone);
        if (target == null) {
            return;
		}

		target.m_128365_(PLAYER_DATA_KEY, sourceData);
	}

	/**
	 * Returns the nested compound when it exists. Without create it returns the root itself. With
	 * create it builds the nested compound from the known root fields and attaches it, leaving the
	 * root copies in place. A null player gives null.
	 */
	private static CompoundTag soulrendData(Player player, boolean create) {
		CompoundTag root = persistentData(player);
		if (root == null) {
			return null;
		}

		if (root.m_128425_(PLAYER_DATA_KEY, 10)) {
			return root.m_128469_(PLAYER_DATA_KEY);
		}

		if (!create) {
			return root;
		}

		CompoundTag modData = legacySoulrendData(root);
		root.m_128365_(PLAYER_DATA_KEY, modData);
		return modData;
	}

    /**
     * Never creates anything; returns null when there is no nested compound.
     */
    private static CompoundTag nestedSoulrendData(Player player) {
        CompoundTag root = persistentData(player);
        if (root != null && root.m_128425_(PLAYER_DATA_KEY, 10)) {
            return root.m_128469_(PLAYER_DATA_KEY);
        }

        return null;
    }

    private static CompoundTag persistentData(Player player) {
        return player == null ? null : player.getPersistentData();
    }

    /**
     * Root fields are copied first and nested fields second, so nested values overwrite the legacy
     * ones. An empty result becomes null so that copySoulrendData skips the write.
     */
    private static CompoundTag exportSoulrendData(Player player) {
        CompoundTag root = persistentData(player);
        if (root == null) {
            return null;
        }

        CompoundTag modData = legacySoulrendData(root);
        CompoundTag nested = nestedSoulrendData(player);
        if (nested != null) {
			copyKnownSoulrendFields(nested, modData);
		}

		return modData.m_128456_() ? null : modData;
	}

	private static CompoundTag legacySoulrendData(CompoundTag root) {
		CompoundTag data = new CompoundTag();
		copyKnownSoulrendFields(root, data);
		return data;
	}

	/**
	 * Each key is copied only when the source holds it with the expected tag type. A key with a
	 * mismatched type is skipped.
	 */
	private static void copyKnownSoulrendFields(CompoundTag source, CompoundTag target) {
		copyInt(source, target, UNASSIGNED_POINTS_KEY);
		copyString(source, target, SELECTED_TITLE_KEY);
		copyInt(source, target, SELECTED_TITLE_INDEX_KEY);
		copyIntArray(source, target, SUBMITTED_STAT_ALLOCATIONS_KEY);
		copyIntArray(source, target, STAT_LEVELS_KEY);
		copyInt(source, target, MOB_KILLS_KEY);
		copyInt(source, target, SKILLTREE_DAMAGE_PROGRESS_KEY);
		copyInt(source, target, SKILLTREE_POINT_PROGRESS_KEY);
		copyLong(source, target, SKILLTREE_LAST_LEVELUP_TICK_KEY);
		copyBoolean(source, target, PASSIVE_SKILL_POINTS_MIGRATED_KEY);
	}

	private static String selectedTitle(CompoundTag modData) {
        if (modData == null) {
            return null;
        }

        if (modData.m_128425_(SELECTED_TITLE_KEY, 8)) {
            return SoulrendTitles.normalize(modData.m_128461_(SELECTED_TITLE_KEY));
        }

        if (modData.m_128425_(SELECTED_TITLE_INDEX_KEY, 3)) {
            return SoulrendTitles.idAt(modData.m_128451_(SELECTED_TITLE_INDEX_KEY));
        }

        return null;
    }

    /**
     * Returns the raw int, with nested data winning over root data and 0 when the key is absent.
     * Callers do their own clamping.
     */
    private static int soulrendInt(Player player, String key) {
        CompoundTag modData = nestedSoulrendData(player);
        if (modData != null && modData.m_128425_(key, 3)) {
            return modData.m_128451_(key);
        }

        CompoundTag rootData = persistentData(player);
        if (rootData != null && rootData.m_128425_(key, 3)) {
            return rootData.m_128451_(key);
        }

        return 0;
    }

    private static void copyInt(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128425_(key, 3)) {
            target.m_128405_(key, source.m_128451_(key));
        }
    }

    private static void copyLong(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128425_(key, 4)) {
            target.m_128356_(key, source.m_128454_(key));
        }
    }

    private static void copyBoolean(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128425_(key, 1)) {
			target.m_128379_(key, source.m_128471_(key));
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

    /**
     * Pads missing entries with 0, drops any beyond STAT_COUNT, and clamps each value to
     * 0..MAX_STAT_LEVEL. For example, -3 becomes 0. A null input gives all zeros.
     */
    private static int[] normalizedStatLevels(int[] levels) {
        int[] normalized = new int[SoulrendStats.STAT_COUNT];
        if (levels == null) {
            return normalized;
        }
        int copyCount = Math.min(levels.length, normalized.length);
        for (int index = 0; index < copyCount; index++) {
            normalized[index] = Math.max(0, Math.min(SoulrendStats.MAX_STAT_LEVEL, levels[index]));
        }
        return normalized;
    }

    /**
     * For example, 250 becomes 200 and -5 becomes 0.
     */
    private static int clampSkilltreePointProgress(int progress) {
        return Math.max(0, Math.min(MAX_SKILLTREE_POINTS, progress));
    }

    /**
     * At the cap it returns Integer.MAX_VALUE, which no int damage total can exceed. Negative
     * levels use entry 0.
     */
    private static int skilltreeLevelupMilestone(int currentProgress) {
        if (currentProgress >= MAX_SKILLTREE_POINTS) {
            return Integer.MAX_VALUE;
        }

        return SKILLTREE_LEVELUP_MILESTONES[Math.max(0, currentProgress)];
    }

    /**
     * Normalizes the decay curve to 0..1 across levels 0..199 and adds a sine phase term. It then
     * subtracts the early easing, the late shift and the final sprint, clamps the result, and maps
     * it exponentially as 50 times 1,000,000 raised to the adjusted value. For example, an
     * adjusted value of 0.5 gives 50,000.
     */
    private static double skilltreeLevelupRequirement(int currentProgress) {
        double curveAtStart = skilltreeDecayCurve(0);
        double curveAtEnd = skilltreeDecayCurve(SKILLTREE_END_PROGRESS);
        double normalized = (skilltreeDecayCurve(currentProgress) - curveAtStart) / (curveAtEnd - curveAtStart);
        double adjusted = normalized + SKILLTREE_CURVE_PHASE_STRENGTH * Math.sin(2.0D * Math.PI * normalized)
                - skilltreeEarlyEasing(currentProgress)
                - SKILLTREE_LATE_SHIFT_STRENGTH * Math.sin(Math.PI * normalized)
                - skilltreeFinalSprintEasing(currentProgress);
        adjusted = Math.max(0.0D, Math.min(1.0D, adjusted));

        return SKILLTREE_START_MILESTONE * Math.exp(Math.log(SKILLTREE_END_MILESTONE / (double) SKILLTREE_START_MILESTONE) * adjusted);
    }

    /**
     * A sine-squared bump that is 0 at level 0, peaks at 0.04 at level 30, and is 0 again from
     * level 60 onward.
     */
    private static double skilltreeEarlyEasing(int currentProgress) {
        double progress = Math.max(0.0D, Math.min(1.0D, currentProgress / SKILLTREE_EARLY_EASING_PROGRESS));
        double envelope = Math.sin(Math.PI * progress);
        return SKILLTREE_EARLY_EASING_STRENGTH * envelope * envelope;
    }

    /**
     * Rises as sine squared from 0 at level 0 to 0.15 at level 179, then falls with a smoothstep
     * to 0 at level 199. For example, level 189 gives 0.075, and both branches meet at 0.15 at
     * level 179.
     */
    private static double skilltreeFinalSprintEasing(int currentProgress) {
        if (currentProgress <= SKILLTREE_FINAL_SPRINT_START_PROGRESS) {
            double progress = Math.max(0.0D, Math.min(1.0D, currentProgress / SKILLTREE_FINAL_SPRINT_START_PROGRESS));
            double envelope = Math.sin(Math.PI * 0.5D * progress);
            return SKILLTREE_FINAL_SPRINT_STRENGTH * envelope * envelope;
        }

        double progress = Math.max(0.0D, Math.min(1.0D, (currentProgress - SKILLTREE_FINAL_SPRINT_START_PROGRESS) / SKILLTREE_FINAL_SPRINT_LENGTH));
        return SKILLTREE_FINAL_SPRINT_STRENGTH * (1.0D - progress * progress * (3.0D - 2.0D * progress));
    }

    /**
     * A sum of three saturating exponentials. Each term is scaled so that it equals its own
     * coefficient at level 1, giving 0.3 - 0.045 + 0.009 = 0.264 there and 0 at level 0.
     */
    private static double skilltreeDecayCurve(int currentProgress) {
        return (0.3D / (1.0D - Math.exp(-0.02D))) * (1.0D - Math.exp(-0.02D * currentProgress)) - (0.045D / (1.0D - Math.exp(-0.04D))) * (1.0D - Math.exp(-0.04D * currentProgress)) + (0.009D / (1.0D - Math.exp(-0.06D))) * (1.0D - Math.exp(-0.06D * currentProgress));
    }

    /**
     * Each requirement is rounded and floored at 1.
     */
    private static int[] createSkilltreeLevelupMilestones() {
        int[] milestones = new int[MAX_SKILLTREE_POINTS];
        for (int progress = 0; progress < milestones.length; progress++) {
            milestones[progress] = Math.max(1, (int) Math.round(skilltreeLevelupRequirement(progress)));
        }
        return milestones;
    }

    /**
     * Pads or truncates the deltas to STAT_COUNT and clamps each to -1024..1024. A null input
     * gives all zeros.
     */
    private static int[] normalizedStatAllocations(int[] allocations) {
        int[] normalized = new int[SoulrendStats.STAT_COUNT];
        if (allocations == null) {
            return normalized;
        }
        int copyCount = Math.min(allocations.length, normalized.length);
        for (int index = 0; index < copyCount; index++) {
            normalized[index] = Math.max(-1024, Math.min(1024, allocations[index]));
        }
        return normalized;
    }

    /**
     * Negative entries count as 0.
     */
    private static int sum(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += Math.max(0, value);
        }
        return sum;
    }

    private static int getSpentStatPoints(Player player) {
        return sum(getStatLevels(player));
    }

    /**
     * awardedPoint is true when at least one level was gained, progress is the resulting level,
     * and isSpecialMilestone reports true only alongside an actual level gain.
     */
    public record SkilltreeLevelupResult(boolean awardedPoint, int progress, int pointsAwarded, boolean specialMilestone) {
        public boolean isSpecialMilestone() {
            return awardedPoint && specialMilestone;
        }
    }
}
