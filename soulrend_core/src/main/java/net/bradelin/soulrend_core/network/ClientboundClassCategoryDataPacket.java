/*
 * Carries a map from origin ids to sets of category names from server to client. There, handle
 * installs the map with SoulrendClassCategories.setClientCategories on the main thread. Every
 * construction, including the one at the end of decode, passes through sanitize, so a packet never
 * holds null keys, blank names, names over 128 characters or more than 16 names per origin. encode
 * writes the origin count, then for each origin its id, its name count and its names. decode reads
 * them back in that order and aborts on counts out of range.
 */
package net.bradelin.soulrend_core.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.bradelin.soulrend_core.data.SoulrendClassCategories;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundClassCategoryDataPacket(Map<ResourceLocation, Set<String>> categories) {
    /**
     * sanitize enforces this limit when a packet is built, and decode enforces it again when
     * reading.
     */
    private static final int MAX_CATEGORIES_PER_ORIGIN = 16;
    private static final int MAX_CATEGORY_NAME_LENGTH = 128;

    /**
     * The compact constructor swaps the argument for sanitize's immutable copy. A caller that
     * later changes its own map does not affect the packet.
     */
    public ClientboundClassCategoryDataPacket {
        categories = sanitize(categories);
    }

    static void encode(ClientboundClassCategoryDataPacket packet, FriendlyByteBuf buffer) {
        // Counts come from the already sanitized map, so they always fall within the ranges decode
        // checks.
        buffer.m_130130_(packet.categories.size());
        for (Map.Entry<ResourceLocation, Set<String>> entry : packet.categories.entrySet()) {
            buffer.m_130085_(entry.getKey());
            buffer.m_130130_(entry.getValue().size());
            for (String category : entry.getValue()) {
                buffer.m_130072_(category, MAX_CATEGORY_NAME_LENGTH);
            }
        }
    }

    static ClientboundClassCategoryDataPacket decode(FriendlyByteBuf buffer) {
        int originCount = buffer.m_130242_();
        // The origin count is checked before any reading of entries. Negative counts or counts
        // above 4096 throw instead of looping.
        if (originCount < 0 || originCount > 4096) {
            throw new IllegalArgumentException("Invalid class category origin count: " + originCount);
        }

        Map<ResourceLocation, Set<String>> categories = new HashMap<>();
        for (int originIndex = 0; originIndex < originCount; originIndex++) {
            ResourceLocation originId = buffer.m_130281_();
            int categoryCount = buffer.m_130242_();
            // This is the same per-origin limit of 16 that sanitize applies, so any packet this
            // side encoded passes the check.
            if (categoryCount < 0 || categoryCount > MAX_CATEGORIES_PER_ORIGIN) {
                throw new IllegalArgumentException("Invalid class category count: " + categoryCount);
            }

            Set<String> originCategories = new HashSet<>();
            for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
                // Names are trimmed and blank ones dropped. An origin left with no names is not
                // put in the map.
                String category = buffer.m_130136_(MAX_CATEGORY_NAME_LENGTH).trim();
                if (!category.isEmpty()) {
                    originCategories.add(category);
                }
            }
            if (!originCategories.isEmpty()) {
                categories.put(originId, originCategories);
            }
        }
        return new ClientboundClassCategoryDataPacket(categories);
    }

    static void handle(ClientboundClassCategoryDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the update off the network thread and onto the main thread.
        context.enqueueWork(() -> SoulrendClassCategories.setClientCategories(packet.categories));
        context.setPacketHandled(true);
    }

    private static Map<ResourceLocation, Set<String>> sanitize(Map<ResourceLocation, Set<String>> categories) {
        // Null or empty input becomes an immutable empty map.
        if (categories == null || categories.isEmpty()) {
            return Map.of();
        }

        Map<ResourceLocation, Set<String>> sanitized = new HashMap<>();
        for (Map.Entry<ResourceLocation, Set<String>> entry : categories.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }

            Set<String> originCategories = new HashSet<>();
            for (String category : entry.getValue()) {
                if (category == null) {
                    continue;
                }
                String trimmed = category.trim();
                // Names are trimmed before the length test. For example, "  mage  " is stored as
                // "mage", and names that are equal after trimming collapse into one entry. Once 16
                // names are kept, the rest are skipped, and which ones survive depends on the
                // source set's iteration order.
                if (!trimmed.isEmpty() && trimmed.length() <= MAX_CATEGORY_NAME_LENGTH && originCategories.size() < MAX_CATEGORIES_PER_ORIGIN) {
                    originCategories.add(trimmed);
                }
            }
            if (!originCategories.isEmpty()) {
                // Set.copyOf and Map.copyOf make the packet's collections immutable.
                sanitized.put(entry.getKey(), Set.copyOf(originCategories));
            }
        }
        return Map.copyOf(sanitized);
    }
}
