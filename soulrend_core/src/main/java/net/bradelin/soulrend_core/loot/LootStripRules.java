/*
 * Holds the four parsed loot matchers in a volatile static cache. get() parses all four config
 * lists on first use, logs any items that are not installed, and stores the result. A
 * ModConfigEvent for LootConfig.SPEC clears the cache, so the next get() reparses.
 */
package net.bradelin.soulrend_core.loot;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.util.ItemMatcher;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Parsed loot.toml rules, built lazily on first use and again after a config event for the loot
 * config.
 */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.MOD)
public record LootStripRules(ItemMatcher allLoot, ItemMatcher chestLoot, ItemMatcher mobLoot,
                             ItemMatcher mobDeathDrops) {
    /**
     * volatile makes a cleared or newly stored value visible to threads calling get().
     */
    private static volatile LootStripRules current;

    public static LootStripRules get() {
        // Read once into a local, so an invalidate() running at the same time cannot turn the
        // returned value into null.
        LootStripRules rules = current;
        if (rules == null) {
            // One insertion-ordered set is passed to all four parses, so the single log line lists
            // each missing item once.
            Set<String> missing = new LinkedHashSet<>();
            rules = new LootStripRules(
                    ItemMatcher.parse("loot.toml", LootConfig.ALL_LOOT.get(), missing),
                    ItemMatcher.parse("loot.toml", LootConfig.CHEST_LOOT.get(), missing),
                    ItemMatcher.parse("loot.toml", LootConfig.MOB_LOOT.get(), missing),
                    ItemMatcher.parse("loot.toml", LootConfig.MOB_DEATH_DROPS.get(), missing));
            if (!missing.isEmpty()) {
                SoulrendCore.LOGGER.info("loot.toml names {} items that are not installed: {}", missing.size(), missing);
            }
            current = rules;
        }
        return rules;
    }

    /** Drops the cached rules so the next call to get() parses the config again. */
    public static void invalidate() {
        current = null;
    }

    @SubscribeEvent
    public static void onConfigChanged(ModConfigEvent event) {
        // Events for other mod configs fail this identity check and leave the cache intact.
        if (event.getConfig().getSpec() == LootConfig.SPEC) invalidate();
    }
}
