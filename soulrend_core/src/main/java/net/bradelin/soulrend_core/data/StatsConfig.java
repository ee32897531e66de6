/*
 * Declares the stats config and parses it into stat definitions. A static block builds a Forge
 * spec with one string list per stat under "bonuses", keyed by SoulrendStats.IDS. definitions()
 * reads each list, drops malformed entries with a warning, sets aside attributes that are not
 * registered, and sums repeated attributes. SoulrendStats calls definitions() when its cache is
 * empty and caches the result.
 */
package net.bradelin.soulrend_core.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The attribute bonuses each levelling stat grants.
 */
public final class StatsConfig {

    /**
     * Default bonuses per stat, in the order of {@link SoulrendStats#IDS}.
     */
    private static final List<List<String>> DEFAULT_BONUSES = List.of(
            List.of(
                    "minecraft:generic.max_health=1",
                    "minecraft:generic.armor_toughness=0.05"
            ),
            List.of(
                    "minecraft:generic.attack_damage=0.15",
                    "attributeslib:armor_shred=0.015"
            ),
            List.of(
                    "minecraft:generic.movement_speed=0.003",
                    "attributeslib:arrow_damage=0.015"
            ),
            List.of(
                    "irons_spellbooks:spell_power=0.005",
                    "irons_spellbooks:max_mana=1"
            ),
            List.of(
                    "minecraft:generic.luck=0.04",
                    "attributeslib:experience_gained=0.01"
            ),
            List.of(
                    "irons_spellbooks:max_mana=1",
                    "irons_spellbooks:mana_regen=0.15"
            )
    );

    /**
     * Both are set in the static block below, and BONUSES has one value per stat in stat-index
     * order.
     */
    public static final ForgeConfigSpec SPEC;
    public static final List<ForgeConfigSpec.ConfigValue<List<? extends String>>> BONUSES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.comment(
                "Attribute bonuses each levelling stat grants for every point spent in it.",
                "Each entry is attribute=amount: an attribute id (modid:name) and the amount added to it per point.",
                "\"minecraft:generic.max_health=1\" gives one health (half a heart) per point. Percentage attributes",
                "take fractions: \"attributeslib:armor_shred=0.015\" is 1.5% per point. Repeating an attribute",
                "within a stat adds the amounts together. Attributes from mods that are not installed are ignored,",
                "and malformed entries are skipped with a warning in the log.",
                "Saving this file updates online players and their levelling screens; no restart is needed."
        ).push("bonuses");
        List<ForgeConfigSpec.ConfigValue<List<? extends String>>> bonuses = new ArrayList<>();
        for (int statIndex = 0; statIndex < SoulrendStats.STAT_COUNT; statIndex++) {
            // An empty list is allowed and gives that stat no bonuses; the element check only
            // requires a String, so bad text is reported by definitions() rather than rejected
            // here.
            bonuses.add(builder.defineListAllowEmpty(
                    SoulrendStats.IDS.get(statIndex),
                    DEFAULT_BONUSES.get(statIndex),
                    StatsConfig::isEntry));
        }
        // The section is closed before build so the spec holds every per-stat key inside
        // "bonuses".
        builder.pop();
        // Unmodifiable, so the stat-index order can't change after class load.
        BONUSES = List.copyOf(bonuses);
        SPEC = builder.build();
    }

    private StatsConfig() {
    }

    /** The bonuses as they are: malformed entries dropped with a warning, uninstalled attributes skipped. */
    static List<SoulrendStats.StatDefinition> definitions() {
        List<SoulrendStats.StatDefinition> definitions = new ArrayList<>();
        // Shared across all stats, so an uninstalled attribute named by several stats is reported
        // once.
        Set<String> missing = new LinkedHashSet<>();
        for (int statIndex = 0; statIndex < SoulrendStats.STAT_COUNT; statIndex++) {
            // Merged in first-seen order so a stat carries one modifier per attribute.
            Map<ResourceLocation, Double> amounts = new LinkedHashMap<>();
            // Reads the live config value each call, so a reload is picked up the next time the
            // cache is empty.
            for (String raw : BONUSES.get(statIndex).get()) {
                SoulrendStats.AttributeBonus bonus = parseBonus(raw);
                if (bonus == null) {
                    SoulrendCore.LOGGER.warn("Skipping malformed stats.toml entry '{}'", raw);
                    continue;
                }
                // Checked against the registry now so unknown attributes never reach the
                // per-player lookups.
                if (!ForgeRegistries.ATTRIBUTES.containsKey(bonus.attributeId())) {
                    missing.add(bonus.attributeId().toString());
                    continue;
                }
                // "minecraft:generic.luck=0.04" and "minecraft:generic.luck=0.01" in one stat
                // merge into 0.05; kept separate they would share one modifier UUID and the second
                // would replace the first.
                amounts.merge(bonus.attributeId(), bonus.amountPerPoint(), Double::sum);
            }
            List<SoulrendStats.AttributeBonus> bonuses = new ArrayList<>();
            amounts.forEach((attributeId, amount) -> bonuses.add(
                    new SoulrendStats.AttributeBonus(attributeId, amount)));
            definitions.add(new SoulrendStats.StatDefinition(SoulrendStats.IDS.get(statIndex), List.copyOf(bonuses)));
        }
        // One summary line for every stat, not one warning per entry.
        if (!missing.isEmpty()) {
            SoulrendCore.LOGGER.info("stats.toml names {} attributes that are not installed: {}",
                    missing.size(), missing);
        }
        return List.copyOf(definitions);
    }

    static SoulrendStats.AttributeBonus parseBonus(String raw) {
        // Splits on the first '=', so "a=b=1" leaves "b=1" as the amount, which fails to parse.
        int separator = raw.indexOf('=');
        if (separator < 0) {
            return null;
        }
        // Whitespace is trimmed on both sides, so "minecraft:generic.max_health = 1" parses.
        String attribute = raw.substring(0, separator).trim();
        // An empty attribute, or one for which the id parser yields null, makes the whole entry
        // null below.
        ResourceLocation id = attribute.isEmpty() ? null : ResourceLocation.m_135820_(attribute);
        double amount;
        try {
            amount = Double.parseDouble(raw.substring(separator + 1).trim());
        } catch (NumberFormatException exception) {
            return null;
        }
        // parseDouble accepts "NaN" and "Infinity", which this check rejects.
        return id != null && Double.isFinite(amount)
                ? new SoulrendStats.AttributeBonus(id, amount)
                : null;
    }

    private static boolean isEntry(Object value) {
        // Any String passes; the content is checked later by parseBonus.
        return value instanceof String;
    }
}
