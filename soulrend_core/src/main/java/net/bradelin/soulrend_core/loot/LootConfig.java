/*
 * Builds the loot.toml spec in a static initializer: four string lists under a "remove" section,
 * each with its own defaults. allLoot defaults to every armor piece of the listed Iron's
 * Spellbooks sets. chestLoot and mobLoot default to the crafted-gear tag plus NOT_FROM_LOOT.
 * mobDeathDrops defaults to the tag alone. Entries are only type-checked here, and their contents
 * are parsed when LootStripRules reads these values.
 */
package net.bradelin.soulrend_core.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Item removal lists for loot.toml. Each entry is an item id or an item tag and is removed from
 * matching loot. Saving applies the changes without a restart.
 */
public final class LootConfig {
    /**
     * The leading '#' marks a tag entry. It comes first in the chestLoot and mobLoot defaults and
     * is the only mobDeathDrops default.
     */
    private static final String CRAFTED_GEAR = "#soulrend:all_crafted";

    /**
     * Each set name is combined with each of ARMOR_PIECES in defaultAllLoot(), giving 13 × 4 = 52
     * item ids.
     */
    private static final List<String> IRONS_MAGE_SETS = List.of(
            "wizards", "wizard", "cryomancer", "pyromancer", "electromancer",
            "priest", "archmage", "archevoker", "cultist", "plagued",
            "netherite_battlemage", "scarecrow", "shadow_walker");
    private static final List<String> ARMOR_PIECES = List.of("helmet", "chestplate", "leggings", "boots");

    /**
     * LootStripRules compares a config event's spec to this instance by identity to decide whether
     * to drop its cache.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ALL_LOOT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CHEST_LOOT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_LOOT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_DEATH_DROPS;

    /**
     * 28 item ids, used only in the chestLoot and mobLoot defaults. This field is declared above
     * the static block, so it is set before that block reads it. Moving it below would make the
     * block see null.
     */
    private static final List<String> NOT_FROM_LOOT = List.of(
            "alshanex_familiars:forest_trinket",
            "alshanex_familiars:hunter_trinket",
            "alshanex_familiars:necromancer_trinket",
            "alshanex_familiars:mage_trinket",
            "alshanex_familiars:archmage_trinket",
            "alshanex_familiars:illusionist_trinket",
            "alshanex_familiars:scorcher_trinket",
            "alshanex_familiars:cleric_trinket",
            "alshanex_familiars:plague_trinket",
            "alshanex_familiars:bard_trinket",
            "alshanex_familiars:frostling_trinket",
            "alshanex_familiars:dragon_warrior_trinket",
            "alshanex_familiars:summoner_trinket",
            "traveloptics:aqua_echo",
            "traveloptics:blood_echo",
            "traveloptics:eldritch_echo",
            "traveloptics:ender_echo",
            "traveloptics:evocation_echo",
            "traveloptics:fire_echo",
            "traveloptics:holy_echo",
            "traveloptics:ice_echo",
            "traveloptics:lightning_echo",
            "traveloptics:nature_echo",
            "epicfightx:eternal_night_scythe",
            "wom:tormented_mind",
            "wom:agony",
            "epicfight:uchigatana",
            "too_many_bows:stormbound_signet"
    );

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // push("remove") nests all four keys under a [remove] table until pop() below.
        builder.comment(
                "Items removed from loot. Each entry is an item id (modid:item) or an item tag (#modid:tag).",
                "Items from mods that are not installed are ignored, and malformed entries are skipped with a warning",
                "in the log. Saving this file applies the changes; no restart is needed.").push("remove");
        ALL_LOOT = builder.comment("Removed from every loot table: chests, mob loot, blocks, fishing, archaeology and the rest.")
                .defineListAllowEmpty("allLoot", defaultAllLoot(), LootConfig::isEntry);
        CHEST_LOOT = builder.comment("Removed from chest loot, including Lootr chests and modded dungeon chests.")
                .defineListAllowEmpty("chestLoot", withCraftedGear(NOT_FROM_LOOT), LootConfig::isEntry);
        MOB_LOOT = builder.comment("Removed from mob loot tables. When a mob dies, mobDeathDrops below also applies.")
                .defineListAllowEmpty("mobLoot", withCraftedGear(NOT_FROM_LOOT), LootConfig::isEntry);
        MOB_DEATH_DROPS = builder.comment(
                        "Never dropped when a mob dies, whatever adds the drop: its loot table, equipment it spawned",
                        "with, or another mod. Player deaths are not affected.")
                .defineListAllowEmpty("mobDeathDrops", List.of(CRAFTED_GEAR), LootConfig::isEntry);
        builder.pop();
        SPEC = builder.build();
    }

    private LootConfig() {
    }

    /**
     * Any String passes, including an empty one, so bad entries reach the parser rather than being
     * rejected by the config.
     */
    private static boolean isEntry(Object value) {
        return value instanceof String;
    }

    /**
     * For example, set "cryomancer" and piece "boots" give "irons_spellbooks:cryomancer_boots".
     * The list is ordered set by set.
     */
    private static List<String> defaultAllLoot() {
        List<String> armor = new ArrayList<>();
        for (String set : IRONS_MAGE_SETS) {
            for (String piece : ARMOR_PIECES) {
                armor.add("irons_spellbooks:" + set + "_" + piece);
            }
        }
        return List.copyOf(armor);
    }

    /**
     * The tag goes first, followed by the given items in their order. List.copyOf returns an
     * unmodifiable list.
     */
    private static List<String> withCraftedGear(List<String> items) {
        List<String> entries = new ArrayList<>();
        entries.add(CRAFTED_GEAR);
        entries.addAll(items);
        return List.copyOf(entries);
    }
}
