package net.bradelin.soulrend_core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A "does this stack match any configured entry" check. Config lists mix plain item IDs
 * (set lookup) and {@code #namespace:tag} entries (tag lookup); parsing partitions them and
 * validates item IDs against the registry. Tag entries are kept as unresolved keys and the
 * tag check happens in {@link #matches(ItemStack)}.
 */
public record ItemMatcher(Set<Item> items, List<TagKey<Item>> tags) {

    public static final ItemMatcher EMPTY = new ItemMatcher(Set.of(), List.of());

    public boolean isEmpty() {
        return items.isEmpty() && tags.isEmpty();
    }

    public boolean matches(ItemStack stack) {
        if (items.contains(stack.m_41720_())) return true;
        for (TagKey<Item> tag : tags)
            if (stack.m_204117_(tag)) return true;
        return false;
    }

    /**
     * Parses raw config entries. Malformed IDs log a warning and are skipped. Plain entries are
     * resolved against the registry now; unregistered ones are skipped and their trimmed strings
     * are added to {@code missing}. Tag entries are stored unresolved.
     *
     * @param configName prefix for log messages
     * @param missing    out-param — unregistered plain entries are appended here
     */
    public static ItemMatcher parse(String configName, List<? extends String> entries, Collection<String> missing) {
        // A set, so repeated plain IDs collapse; repeated tags are kept.
        Set<Item> items = new HashSet<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (String raw : entries) {
            // Trimming happens before the '#' check, so " #ns:tag" still counts as a tag; the
            // warning below logs the untrimmed text.
            String entry = raw.trim();
            boolean tag = entry.startsWith("#");
            ResourceLocation id = ResourceLocation.m_135820_(tag ? entry.substring(1) : entry);
            if (id == null) {
                SoulrendCore.LOGGER.warn("Skipping malformed {} entry '{}'", configName, raw);
                continue;
            }
            // Tag entries are not checked against any registry, so an unknown tag is never
            // reported in missing and simply never matches.
            if (tag) {
                tags.add(TagKey.m_203882_(Registries.f_256913_, id));
            } else if (ForgeRegistries.ITEMS.containsKey(id)) {
                items.add(ForgeRegistries.ITEMS.getValue(id));
            } else {
                // Collection is caller-owned, so repeated missing entries may appear twice.
                missing.add(entry);
            }
        }
        // Any all-skipped or empty input returns the shared EMPTY, and the copies keep the record
        // immutable.
        return items.isEmpty() && tags.isEmpty() ? EMPTY : new ItemMatcher(Set.copyOf(items), List.copyOf(tags));
    }
}
