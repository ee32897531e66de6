package net.bradelin.soulrend_core.combat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The parsed {@code boss_damage.toml}, rebuilt only after a config change — never per hit.
 *
 * <p>Entity ids that are not installed stay in the file but are skipped here rather than rejected.
 */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.MOD)
public record BossDamageRules(
        int windowTicks,
        Map<EntityType<?>, Double> entities,
        List<TagBudget> tags
) {
    /**
     * Null means the next get() reparses; volatile so the cleared cache is seen from other
     * threads.
     */
    private static volatile BossDamageRules current;

    /** The cached rules, parsed on first use since the last config change. */
    public static synchronized BossDamageRules get() {
        // Synchronized with invalidate(), so one config change causes at most one parse.
        BossDamageRules rules = current;
        if (rules == null) {
            rules = parse(BossDamageConfig.WINDOW_TICKS.get(), BossDamageConfig.BOSSES.get());
            current = rules;
        }
        return rules;
    }

    /** Drops the cache; the next {@link #get} reflects the current config. */
    public static synchronized void invalidate() {
        current = null;
    }

    /** Saving the file invalidates the cache, so edits take effect with no restart. */
    @SubscribeEvent
    public static void onConfigChanged(ModConfigEvent event) {
        // ModConfigEvent fires for every config this mod registers; only the boss_damage spec
        // drops this cache.
        if (event.getConfig().getSpec() == BossDamageConfig.SPEC) {
            invalidate();
        }
    }

    /** The entity's fraction of maximum health lost per window, or 0 when it carries no budget. */
    public double budget(EntityType<?> type) {
        // A direct entity entry overrides any tag. Tags are tried in file order and the first
        // match wins.
        Double listed = entities.get(type);
        if (listed != null) {
            return listed;
        }
        for (TagBudget tag : tags) {
            if (type.is(tag.tag())) {
                return tag.fraction();
            }
        }
        return 0;
    }

    private static BossDamageRules parse(int windowTicks, List<? extends String> entries) {
        Map<EntityType<?>, Double> entities = new HashMap<>();
        List<TagBudget> tags = new ArrayList<>();
        Set<String> missing = new LinkedHashSet<>();
        for (String raw : entries) {
            Entry entry = Entry.parse(raw);
            if (entry == null) {
                SoulrendCore.LOGGER.warn("Skipping malformed boss_damage.toml entry '{}'", raw);
                continue;
            }
            if (entry.tag()) {
                // Tags are not checked against installed content; a tag nothing carries simply
                // never matches.
                tags.add(new TagBudget(TagKey.create(Registries.ENTITY_TYPE, entry.id()), entry.fraction()));
                continue;
            }
            // Ids that are not installed are gathered and logged once after the loop, not warned
            // about one by one.
            if (!ForgeRegistries.ENTITY_TYPES.containsKey(entry.id())) {
                missing.add(entry.id().toString());
                continue;
            }
            // With duplicates, the first line wins.
            if (entities.putIfAbsent(ForgeRegistries.ENTITY_TYPES.getValue(entry.id()), entry.fraction()) != null) {
                SoulrendCore.LOGGER.warn("boss_damage.toml lists {} more than once; using its first entry", entry.id());
            }
        }
        if (!missing.isEmpty()) {
            SoulrendCore.LOGGER.info(
                    "boss_damage.toml names {} entities that are not installed: {}", missing.size(), missing
            );
        }
        // Immutable copies, so a cached instance never changes after it is published.
        return new BossDamageRules(windowTicks, Map.copyOf(entities), List.copyOf(tags));
    }

    /** One parsed file line: an entity id or tag, and a percentage converted to a fraction. */
    record Entry(ResourceLocation id, boolean tag, double fraction) {
        static Entry parse(String raw) {
            // Splits at the first '='. In "a=b=c" the number part is "b=c", which fails to parse.
            int separator = raw.indexOf('=');
            if (separator < 0) {
                return null;
            }
            String target = raw.substring(0, separator).trim();
            String percent = raw.substring(separator + 1).trim();
            // The trailing '%' is optional, so "25%" and "25" both become 0.25.
            if (percent.endsWith("%")) {
                percent = percent.substring(0, percent.length() - 1).trim();
            }
            boolean tag = target.startsWith("#");
            if (tag) {
                target = target.substring(1);
            }
            // Double.parseDouble accepts spellings like "NaN" and "Infinity"; the bounds below reject both.
            ResourceLocation id = target.isEmpty() ? null : ResourceLocation.tryParse(target);
            double value;
            try {
                value = Double.parseDouble(percent);
            } catch (NumberFormatException e) {
                return null;
            }
            // Accepts percentages in (0, 100]. "!(value > 0)" also rejects NaN. For example,
            // "12.5%" gives 0.125.
            return id == null || !(value > 0) || value > 100 ? null : new Entry(id, tag, value / 100);
        }
    }

    /** A tag-wide budget as a fraction of maximum health per window. */
    public record TagBudget(TagKey<EntityType<?>> tag, double fraction) {
    }
}
