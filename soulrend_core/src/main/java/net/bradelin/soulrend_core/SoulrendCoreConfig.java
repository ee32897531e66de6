/*
 * Builds the COMMON spec for common.toml in four sections (general, skilltree, origins,
 * mobLeveling) and exposes each option as a public static value. The two string-list options are
 * turned into typed forms on demand and cached: the raw list last parsed is kept next to its
 * result and parsing runs again only when the configured list differs from it. The static block
 * assigns the option fields declared below it, and the cache fields are then seeded by parsing the
 * default lists, so the first read with default settings needs no parsing.
 */
package net.bradelin.soulrend_core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public final class SoulrendCoreConfig {
    /**
     * parseTargetIds adds this id to every parsed set, so it stays excluded even if removed from
     * the configured list.
     */
    private static final ResourceLocation WEAPONS_OF_MIRACLES_HOLLOW = ResourceLocation.fromNamespaceAndPath("wom", "hollow");

    private static final List<String> DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS = List.of(
            "dummmmmmy:target_dummy",
            "valarian_conquest:gate_entity",
            "valarian_conquest:wooden_gate",
            WEAPONS_OF_MIRACLES_HOLLOW.toString()
    );

    /**
     * Each entry uses the "Display Name=id,id" form that isValidOriginClassCategory and
     * parseOriginClassCategories both split on the first '='.
     */
    private static final List<String> DEFAULT_ORIGIN_CLASS_CATEGORIES = List.of(
            "Melee=classes:berserker,classes:rogue,classes:samurai,classes:tank,classes:warrior,classes:blade_dancer",
            "Ranged=classes:hunter",
            "Mage=classes:mage_blood,classes:mage_ender,classes:mage_evoker,classes:mage_fire,classes:mage_frost,classes:mage_lightning,classes:mage_nature,classes:mage_geo,classes:mage_aqua,classes:mage_bard,classes:mage_eldritch,classes:healer",
            "Fusion=classes:paladino,classes:spellblade,classes:reaper"
    );

    /**
     * Public default for playerAverageRadius; the spec also limits the option to 0.0..512.0.
     */
    public static final double DEFAULT_MOB_LEVELING_PLAYER_AVERAGE_RADIUS = 60.0;

    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push and pop pair places the options defined between them in one named TOML table,
        // here [general].
        builder.push("general");
        ENABLE_STARTUP_LOG = builder
                .comment("Makes small startup confirm message in log during common/client/server setup")
                .define("enableStartupLog", true);
        builder.pop();

        builder.push("skilltree");
        // Entries that fail isValidResourceLocation are rejected by the spec's list validator.
        SKILLTREE_DAMAGE_EXCLUDED_TARGETS = builder
                .comment("Entity type ids that do not count damage toward Soulrend skill point levelling.",
                        "Use this for target dummies, gates, and other utility entities.",
                        "Weapons of Miracles' Hollow (Hollow Knight) is always excluded from skill-point damage.",
                        "Examples: dummmmmmy:target_dummy, valarian_conquest:gate_entity")
                .defineList("damageExcludedTargets",
                        DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS,
                        SoulrendCoreConfig::isValidResourceLocation);
        builder.pop();

        builder.push("origins");
        ENABLE_ORIGIN_SELECTION_SCREEN = builder
                .comment("Replaces the default Origins first-join selector with Soulrend's paged Excalibur selector.")
                .define("enableSelectionScreen", true);
        ORIGIN_CLASS_CATEGORIES = builder
                .comment("Class category tabs shown in the Soulrend Origins selector.",
                        "Each entry uses: Display Name=namespace:class_id,namespace:class_id",
                        "Classes omitted from every category are placed under Other. Class categories can also be added",
                        "via data in the class json.")
                .defineList("classCategories",
                        DEFAULT_ORIGIN_CLASS_CATEGORIES,
                        SoulrendCoreConfig::isValidOriginClassCategory);
        builder.pop();

        builder.push("mobLeveling");
        MOB_LEVELING_ENABLED = builder
                .comment(
                        "Replaces Auto Leveling's initial mob level with Soulrend's player-driven level.",
                        "While true, a saved level above what these rules can produce for that mob, such as Auto",
                        "Leveling's distance formula reaching 300,000 at the world border, is lowered when the mob loads.",
                        "When false, Auto Leveling's own distance, depth, random, and world-level calculation is used",
                        "and saved levels are left exactly as they are.")
                .define("enabled", true);
        // Values outside 0.0 to 512.0 fall outside the allowed range and are not accepted as they
        // stand.
        MOB_LEVELING_PLAYER_AVERAGE_RADIUS = builder
                .comment(
                        "A newly levelled mob matches the nearest eligible player in its dimension, averaged with every",
                        "other eligible player within this many blocks of that player (their party). Solo players set",
                        "the level alone, and players exploring apart are never averaged together. This also covers",
                        "structure mobs generated at the edge of view distance. With no eligible player in the",
                        "dimension, a mob gets its datapack starting level, or level 1. 0 never averages.")
                .defineInRange("playerAverageRadius",
                        DEFAULT_MOB_LEVELING_PLAYER_AVERAGE_RADIUS,
                        0.0,
                        512.0);
        MOB_LEVELING_APPLY_AUTOLEVELING_BONUSES = builder
                .comment(
                        "Adds Auto Leveling's world and global level bonuses on top of Soulrend's level.",
                        "These are the '/autoleveling' level bonus command and the 'Level bonus per day' setting.",
                        "Soulrend replaces Auto Leveling's calculation, so both are ignored while this is false.",
                        "Enabling this lets levels rise above the 1-200 clamp as those bonuses accumulate.")
                .define("applyAutoLevelingBonuses", false);
        builder.pop();

        // SPEC is built only after every define call, so each option above is part of it.
        SPEC = builder.build();
    }

    public static final ForgeConfigSpec.BooleanValue ENABLE_STARTUP_LOG;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SKILLTREE_DAMAGE_EXCLUDED_TARGETS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ORIGIN_SELECTION_SCREEN;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ORIGIN_CLASS_CATEGORIES;
    public static final ForgeConfigSpec.BooleanValue MOB_LEVELING_ENABLED;
    public static final ForgeConfigSpec.DoubleValue MOB_LEVELING_PLAYER_AVERAGE_RADIUS;
    public static final ForgeConfigSpec.BooleanValue MOB_LEVELING_APPLY_AUTOLEVELING_BONUSES;
    /**
     * Seeded with the same default list object whose parsed form is cached on the next line, so a
     * first call with unchanged defaults compares equal and returns without parsing.
     */
    private static volatile List<? extends String> cachedSkilltreeDamageExcludedTargetStrings = DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS;
    private static volatile Set<ResourceLocation> cachedSkilltreeDamageExcludedTargets = parseTargetIds(DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS);
    private static volatile List<? extends String> cachedOriginClassCategoryStrings = DEFAULT_ORIGIN_CLASS_CATEGORIES;
    private static volatile List<OriginClassCategory> cachedOriginClassCategories = parseOriginClassCategories(DEFAULT_ORIGIN_CLASS_CATEGORIES);

    private SoulrendCoreConfig() {
    }

    /**
     * Compares the configured list to the cached one by element equality without locking; on a
     * match it returns the cached set. On a mismatch it locks, checks again in case another thread
     * just parsed, then stores the parsed set before the copied string list. Because both fields
     * are volatile, a reader that sees the new strings also sees the new set.
     */
    public static Set<ResourceLocation> skilltreeDamageExcludedTargets() {
        List<? extends String> configuredTargets = SKILLTREE_DAMAGE_EXCLUDED_TARGETS.get();
        List<? extends String> cachedTargets = cachedSkilltreeDamageExcludedTargetStrings;
        if (configuredTargets.equals(cachedTargets)) {
            return cachedSkilltreeDamageExcludedTargets;
        }

        synchronized (SoulrendCoreConfig.class) {
            cachedTargets = cachedSkilltreeDamageExcludedTargetStrings;
            if (!configuredTargets.equals(cachedTargets)) {
                cachedSkilltreeDamageExcludedTargets = parseTargetIds(configuredTargets);
                // List.copyOf stores an immutable snapshot, so the cache key cannot change along
                // with the config's own list.
                cachedSkilltreeDamageExcludedTargetStrings = List.copyOf(configuredTargets);
            }
            return cachedSkilltreeDamageExcludedTargets;
        }
    }

    /**
     * Same double-checked caching as skilltreeDamageExcludedTargets, applied to the class category
     * strings and their parsed records.
     */
    public static List<OriginClassCategory> originClassCategories() {
        List<? extends String> configuredCategories = ORIGIN_CLASS_CATEGORIES.get();
        List<? extends String> cachedCategories = cachedOriginClassCategoryStrings;
        if (configuredCategories.equals(cachedCategories)) {
            return cachedOriginClassCategories;
        }

        synchronized (SoulrendCoreConfig.class) {
            cachedCategories = cachedOriginClassCategoryStrings;
            if (!configuredCategories.equals(cachedCategories)) {
                cachedOriginClassCategories = parseOriginClassCategories(configuredCategories);
                cachedOriginClassCategoryStrings = List.copyOf(configuredCategories);
            }
            return cachedOriginClassCategories;
        }
    }

    private static boolean isValidResourceLocation(Object value) {
        // True only for a String for which m_135820_ returns non-null.
        return value instanceof String stringValue && ResourceLocation.m_135820_(stringValue) != null;
    }

    /**
     * The '=' must be neither the first nor the last character: "Ranged=classes:hunter" passes,
     * while "=classes:hunter" and "Melee=" are rejected. Every comma-separated id after it, once
     * trimmed, must give non-null from m_135820_, so one bad id fails the whole entry.
     */
    private static boolean isValidOriginClassCategory(Object value) {
        if (!(value instanceof String stringValue)) return false;
        int separator = stringValue.indexOf('=');
        if (separator <= 0 || separator >= stringValue.length() - 1) return false;
        for (String originId : stringValue.substring(separator + 1).split(",")) {
            if (ResourceLocation.m_135820_(originId.trim()) == null) return false;
        }
        return true;
    }

    /**
     * Returns an immutable set holding the Hollow id plus every value that gives non-null from
     * m_135820_; other values are skipped silently. The HashSet removes duplicates, so the four
     * default strings, which already include the Hollow id, give four ids rather than five.
     */
    private static Set<ResourceLocation> parseTargetIds(List<? extends String> values) {
        List<ResourceLocation> targets = new ArrayList<>();
        targets.add(WEAPONS_OF_MIRACLES_HOLLOW);
        for (String value : values) {
            ResourceLocation id = ResourceLocation.m_135820_(value);
            if (id != null) {
                targets.add(id);
            }
        }
        return Set.copyOf(new HashSet<>(targets));
    }

    /**
     * Uses the same '=' position rule as the validator but skips bad entries instead of failing.
     * Ids within an entry that give null are dropped, an entry left with no ids is dropped
     * entirely, and the display name is trimmed. Order of the surviving entries is kept, while ids
     * inside a category form an unordered immutable set.
     */
    private static List<OriginClassCategory> parseOriginClassCategories(List<? extends String> values) {
        List<OriginClassCategory> categories = new ArrayList<>();
        for (String value : values) {
            int separator = value.indexOf('=');
            if (separator <= 0 || separator >= value.length() - 1) continue;
            Set<ResourceLocation> originIds = new HashSet<>();
            for (String originId : value.substring(separator + 1).split(",")) {
                ResourceLocation id = ResourceLocation.m_135820_(originId.trim());
                if (id != null) originIds.add(id);
            }
            if (!originIds.isEmpty()) {
                categories.add(new OriginClassCategory(value.substring(0, separator).trim(), Set.copyOf(originIds)));
            }
        }
        return List.copyOf(categories);
    }

    /**
     * One selector tab: the display name and the set of class ids that belong under it.
     */
    public record OriginClassCategory(String name, Set<ResourceLocation> originIds) {
        public boolean contains(ResourceLocation originId) {
            return this.originIds.contains(originId);
        }
    }
}
