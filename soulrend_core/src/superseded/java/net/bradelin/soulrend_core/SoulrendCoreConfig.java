/*
 * Defines the mod's COMMON config spec and turns two of its string lists into parsed forms for
 * callers. Entries are checked by validators when the config is loaded. The two accessors reparse
 * a list only when its contents differ from the last parsed copy, keeping the result in volatile
 * fields guarded by a lock on the class. The built-in default lists seed both the spec and the
 * caches, so parsed values exist from class initialization.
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
     * Defaults are declared above the cache fields because static initializers run in textual
     * order. The cache fields parse these lists and would see null otherwise.
     */
    private static final List<String> DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS = List.of(
            "dummmmmmy:target_dummy",
            "valarian_conquest:gate_entity",
            "valarian_conquest:wooden_gate"
    );
    /**
     * Each entry is one category: a display name, '=', then comma-separated class ids. This is the
     * format that isValidOriginClassCategory and parseOriginClassCategories expect.
     */
    private static final List<String> DEFAULT_ORIGIN_CLASS_CATEGORIES = List.of(
            "Melee=" + String.join(",",
                    "classes:berserker",
                    "classes:rogue",
                    "classes:samurai",
                    "classes:tank",
                    "classes:warrior",
                    "classes:blade_dancer"
            ),
            "Ranged=" + String.join(",", "classes:hunter"),
            "Mage=" + String.join(",",
                    "classes:mage_blood",
                    "classes:mage_ender",
                    "classes:mage_evoker",
                    "classes:mage_fire",
                    "classes:mage_frost",
                    "classes:mage_lightning",
                    "classes:mage_nature",
                    "classes:mage_geo",
                    "classes:mage_aqua",
                    "classes:mage_bard",
                    "classes:mage_eldritch",
                    "classes:healer"
            ),
            "Fusion=" + String.join(",",
                    "classes:paladino",
                    "classes:spellblade",
                    "classes:reaper"
            )
    );

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_STARTUP_LOG;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SKILLTREE_DAMAGE_EXCLUDED_TARGETS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ORIGIN_SELECTION_SCREEN;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ORIGIN_CLASS_CATEGORIES;

    /**
     * Each string list is the exact config value last parsed and serves as the cache key, and the
     * field after it holds its parsed form. Both start from the defaults, so the first accessor
     * call with unchanged defaults skips parsing.
     */
    private static volatile List<? extends String> cachedSkilltreeDamageExcludedTargetStrings = DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS;
    private static volatile Set<ResourceLocation> cachedSkilltreeDamageExcludedTargets = parseTargetIds(DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS);
    private static volatile List<? extends String> cachedOriginClassCategoryStrings = DEFAULT_ORIGIN_CLASS_CATEGORIES;
    private static volatile List<OriginClassCategory> cachedOriginClassCategories = parseOriginClassCategories(DEFAULT_ORIGIN_CLASS_CATEGORIES);

    /**
     * A named category tab and the set of origin ids it holds; contains is a plain set lookup.
     */
    public record OriginClassCategory(String name, Set<ResourceLocation> originIds) {
        public boolean contains(ResourceLocation originId) {
            return this.originIds.contains(originId);
        }
    }

    static {
        final var builder = new ForgeConfigSpec.Builder();

        // Each push is paired with a pop, giving the general, skilltree and origins sections of
        // the file.
        builder.push("general");

        ENABLE_STARTUP_LOG = builder
                .comment("Makes small startup confirm message in log during common/client/server setup")
                .define("enableStartupLog", true);

        builder.pop();

        builder.push("skilltree");

        // Every entry must parse as a resource location, or the list fails validation.
        SKILLTREE_DAMAGE_EXCLUDED_TARGETS = builder
                .comment(
                        "Entity type ids that do not count damage toward Soulrend skill point levelling.",
                        "Use this for target dummies, gates, and other utility entities.",
                        "Examples: dummmmmmy:target_dummy, valarian_conquest:gate_entity"
                )
                .defineList("damageExcludedTargets", DEFAULT_SKILLTREE_DAMAGE_EXCLUDED_TARGETS, SoulrendCoreConfig::isValidResourceLocation);

        builder.pop();
        builder.push("origins");

        ENABLE_ORIGIN_SELECTION_SCREEN = builder
                .comment("Replaces the default Origins first-join selector with Soulrend's paged Excalibur selector.")
                .define("enableSelectionScreen", true);

        // Entries must pass isValidOriginClassCategory when loaded; parseOriginClassCategories
        // still skips any it cannot use.
        ORIGIN_CLASS_CATEGORIES = builder
                .comment(
                        "Class category tabs shown in the Soulrend Origins selector.",
                        "Each entry uses: Display Name=namespace:class_id,namespace:class_id",
                        "Classes omitted from every category are placed under Other."
                )
                .defineList("classCategories", DEFAULT_ORIGIN_CLASS_CATEGORIES, SoulrendCoreConfig::isValidOriginClassCategory);

        builder.pop();

        SPEC = builder.build();
    }

    private SoulrendCoreConfig() {
    }

    /**
     * The fast path compares the live config list with the cached key without locking and returns
     * the cached set on a match. On a mismatch it re-checks under the class lock so that
     * concurrent callers parse only once. The parsed set is written before the key, so a reader
     * that sees the new key through the volatile read also sees the new set.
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
                // Stores an unmodifiable copy so the key cannot change if the config's own list is
                // later modified.
                cachedSkilltreeDamageExcludedTargetStrings = List.copyOf(configuredTargets);
            }
            return cachedSkilltreeDamageExcludedTargets;
        }
    }

    /**
     * Uses the same double-checked cache as skilltreeDamageExcludedTargets, applied to the
     * category list.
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

    /**
     * Accepts only strings for which m_135820_ returns non-null.
     */
    private static boolean isValidResourceLocation(Object value) {
        return value instanceof String stringValue && ResourceLocation.m_135820_(stringValue) != null;
    }

    /**
     * Rejects a missing '=', one at position 0, or one as the last character. For example, '=x'
     * and 'Mage=' fail, while 'Ranged=classes:hunter' passes with the separator at index 6 of 21
     * characters. Each comma-separated id is trimmed and must parse.
     */
    private static boolean isValidOriginClassCategory(Object value) {
        if (!(value instanceof String stringValue)) {
            return false;
        }

        int separator = stringValue.indexOf('=');
        if (separator <= 0 || separator >= stringValue.length() - 1) {
            return false;
        }

        for (String originId : stringValue.substring(separator + 1).split(",")) {
            if (ResourceLocation.m_135820_(originId.trim()) == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Drops unparseable ids rather than failing and collapses duplicates; the result is an
     * unmodifiable set.
     */
    private static Set<ResourceLocation> parseTargetIds(List<? extends String> values) {
        List<ResourceLocation> targets = new ArrayList<>();
        for (String value : values) {
            ResourceLocation id = ResourceLocation.m_135820_(value);
            if (id != null) {
                targets.add(id);
            }
        }
        return Set.copyOf(new HashSet<>(targets));
    }

    /**
     * Keeps list order and trims each name and id. Entries with a bad separator, or whose ids all
     * fail to parse, produce no category. Two entries with the same name stay separate categories.
     */
    private static List<OriginClassCategory> parseOriginClassCategories(List<? extends String> values) {
        List<OriginClassCategory> categories = new ArrayList<>();
        for (String value : values) {
            int separator = value.indexOf('=');
            if (separator <= 0 || separator >= value.length() - 1) {
                continue;
            }

            Set<ResourceLocation> originIds = new HashSet<>();
            for (String originId : value.substring(separator + 1).split(",")) {
                ResourceLocation id = ResourceLocation.m_135820_(originId.trim());
                if (id != null) {
                    originIds.add(id);
                }
            }
            if (!originIds.isEmpty()) {
                categories.add(new OriginClassCategory(value.substring(0, separator).trim(), Set.copyOf(originIds)));
            }
        }
        return List.copyOf(categories);
    }
}
