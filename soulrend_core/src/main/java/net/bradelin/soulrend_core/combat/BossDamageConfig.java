/*
 * Defines the Forge config spec behind boss_damage.toml, with a rolling-window length in ticks and
 * a list of entity=percent strings. The static block builds the spec once, when the class loads,
 * and assigns SPEC, WINDOW_TICKS and BOSSES. BossDamageRules.get reads the two values and parses
 * the strings. BossDamageRules.onConfigChanged compares a reloaded spec to SPEC by identity to
 * decide when to drop its cache. The spec itself only checks that each list element is a String;
 * all entry parsing happens in BossDamageRules.
 */
package net.bradelin.soulrend_core.combat;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** The shared boss-damage budgets, read from <strong>boss_damage.toml</strong>. */
public final class BossDamageConfig {
    /** The default rolling window: one second. */
    public static final int DEFAULT_WINDOW_TICKS = 20;

    /** Cataclysm bosses, budgeted by default at 5% of maximum health per window. */
    private static final List<String> CATACLYSM_BOSSES = List.of(
            "cataclysm:ancient_remnant",
            "cataclysm:ender_guardian",
            "cataclysm:ignis",
            "cataclysm:maledictus",
            "cataclysm:netherite_monstrosity",
            "cataclysm:scylla",
            "cataclysm:the_harbinger",
            "cataclysm:the_leviathan"
    );

    /** Other encounter bosses, budgeted by default at 20% of maximum health per window. */
    private static final List<String> OTHER_BOSSES = List.of(
            "minecraft:ender_dragon",
            "minecraft:wither",
            "minecraft:warden",
            "alexscaves:forsaken",
            "alexscaves:hullbreaker",
            "alexscaves:luxtructosaurus",
            "alexscaves:tremorzilla",
            "block_factorys_bosses:sandworm",
            "dungeons_and_combat:high_priest",
            "dungeons_and_combat:kamath",
            "dungeons_and_combat:sunleia",
            "dungeons_and_combat:the_grave_watcher",
            "irons_spellbooks:dead_king",
            "irons_spellbooks:fire_boss",
            "mowziesmobs:frostmaw",
            "mowziesmobs:umvuthi",
            "soulsweapons:accursed_lord_boss",
            "soulsweapons:chaos_monarch",
            "soulsweapons:day_stalker",
            "soulsweapons:draugr_boss",
            "soulsweapons:moonknight",
            "soulsweapons:night_prowler",
            "soulsweapons:returning_knight",
            "traveloptics:enraged_dead_king",
            "traveloptics:the_nightwarden"
    );

    /**
     * BossDamageRules matches reload events against this exact instance, so it must be the one
     * spec registered for the file.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * This is bounded to 1 through 1200 ticks (20 * 60, one minute);
     * RollingDamageWindow.storageSize doubles it, so a boss's saved window holds at most 2400
     * longs.
     */
    public static final ForgeConfigSpec.IntValue WINDOW_TICKS;
    /**
     * The elements stay raw strings here, and a malformed one is only skipped with a warning when
     * BossDamageRules parses the list.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BOSSES;

    static {
        var builder = new ForgeConfigSpec.Builder();
        // The file-level text is attached to the "limits" section pushed at the end of this chain,
        // so both values below are nested under that section.
        builder.comment(
                "Damage budgets for bosses. A listed boss loses at most its percentage of maximum health in any rolling",
                "window, shared by every player, pet, projectile and spell that hits it; damage beyond that is blocked.",
                "The budget applies to final damage, after armour and resistances. /kill is never limited.",
                "Saving this file applies the changes; no restart is needed."
        ).push("limits");
        // Both bounds are inclusive, so a one-tick window is the shortest allowed.
        WINDOW_TICKS = builder
                .comment("Length of the rolling window in game ticks. 20 ticks is one second.")
                .defineInRange("windowTicks", DEFAULT_WINDOW_TICKS, 1, 20 * 60);
        // The element validator is isEntry, so an empty string or one without '=' passes here and
        // is handled by the parser instead.
        BOSSES = builder
                .comment(
                        "Each entry is entity=percent: an entity id (modid:entity) or entity tag (#modid:tag), and the",
                        "percentage of maximum health it can lose per window, above 0 and up to 100. An entity's own",
                        "entry wins over tags; among tags, the first match wins. Listed Cataclysm bosses lose their",
                        "built-in per-hit damage cap, which the budget replaces. Entities from mods that are not",
                        "installed are ignored, and malformed entries are skipped with a warning in the log."
                )
                .defineListAllowEmpty("bosses", defaultBosses(), BossDamageConfig::isEntry);
        // This closes the "limits" section; the push and pop must pair before build is called.
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * The class holds only static members and is not meant to be instantiated.
     */
    private BossDamageConfig() {
    }

    private static boolean isEntry(Object value) {
        // Any String is accepted, including a malformed one.
        return value instanceof String;
    }

    /**
     * This yields entries such as "cataclysm:ignis=5" for the 8 Cataclysm ids, followed by
     * "minecraft:wither=20" and the rest of the 25 other ids.
     */
    private static List<String> defaultBosses() {
        List<String> entries = new ArrayList<>();
        CATACLYSM_BOSSES.forEach(id -> entries.add(id + "=5"));
        OTHER_BOSSES.forEach(id -> entries.add(id + "=20"));
        // An unmodifiable copy is returned, so the default value cannot be changed after the spec
        // is built.
        return List.copyOf(entries);
    }
}
