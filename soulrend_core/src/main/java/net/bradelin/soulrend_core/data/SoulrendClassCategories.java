/*
 * Collects an optional soulrend_categories string or string array from each JSON under the origins
 * data directory and exposes the values as per-origin category sets. On each reload the listener
 * parses every object file and keeps only non-empty sets. It then publishes one immutable snapshot
 * to both the server map and the client map. setClientCategories can later replace the client map
 * alone, and categoriesFor reads only the client map. Both maps are volatile references that are
 * swapped whole, never mutated.
 */
package net.bradelin.soulrend_core.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Origins datapack-to-client-to-API bridge for an optional {@code soulrend_categories} origin JSON string or array. */
public final class SoulrendClassCategories {
    public static final String JSON_FIELD = "soulrend_categories";
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Both maps start empty, so categoriesFor returns empty sets until a reload or
     * setClientCategories runs.
     */
    private static volatile Map<ResourceLocation, Set<String>> serverCategories = Map.of(), clientCategories = Map.of();

    private SoulrendClassCategories() {
    }

    /** Creates the server datapack listener. */
    public static SimpleJsonResourceReloadListener reloadListener() {
        return new ReloadListener();
    }

    /** Server-side categories parsed from {@code data/<namespace>/origins/<origin>.json}. */
    public static Map<ResourceLocation, Set<String>> serverCategories() {
        return serverCategories;
    }

    /** Replaces the client-side immutable category cache with a copy of {@code categories}. */
    public static void setClientCategories(Map<ResourceLocation, Set<String>> categories) {
        clientCategories = immutableCopy(categories);
    }

    /** Returns the client-cached categories for {@code originId}, or an empty immutable set. */
    public static Set<String> categoriesFor(ResourceLocation originId) {
        return clientCategories.getOrDefault(originId, Set.of());
    }

    /** Parses a string or string-array {@code soulrend_categories} field, ignoring blank and invalid entries. */
    static Set<String> parseCategories(JsonObject json, ResourceLocation originId) {
        if (!json.has(JSON_FIELD)) return Set.of();
        Set<String> categories = new HashSet<>();
        JsonElement element = json.get(JSON_FIELD);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            // Each element is validated separately: ["mage", " ", 3] yields {mage}, with one
            // warning for 3 and the blank entry dropped silently.
            for (JsonElement value : array) addCategory(categories, value, originId);
        } else addCategory(categories, element, originId);
        // The HashSet collapses duplicates after trimming, so ["a", "a "] gives {a}.
        return Set.copyOf(categories);
    }

    private static void addCategory(Set<String> categories, JsonElement element, ResourceLocation originId) {
        // Numbers, booleans, JSON nulls, arrays and objects are skipped with a warning, so nested
        // arrays are not flattened.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            SoulrendCore.LOGGER.warn("Ignoring non-string {} entry for origin {}.", JSON_FIELD, originId);
            return;
        }
        String category = element.getAsString().trim();
        if (!category.isEmpty()) categories.add(category);
    }

    private static Map<ResourceLocation, Set<String>> immutableCopy(Map<ResourceLocation, Set<String>> categories) {
        Map<ResourceLocation, Set<String>> copy = new HashMap<>();
        categories.forEach((id, values) -> {
            // Null ids, null sets and empty sets are dropped, which also keeps Map.copyOf from
            // rejecting null keys or values.
            if (id != null && values != null && !values.isEmpty()) copy.put(id, Set.copyOf(values));
        });
        return Map.copyOf(copy);
    }

    private static final class ReloadListener extends SimpleJsonResourceReloadListener {
        private ReloadListener() {
            super(GSON, "origins");
        }

        protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager, ProfilerFiller profiler) {
            Map<ResourceLocation, Set<String>> parsed = new HashMap<>();
            resources.forEach((id, element) -> {
                // Files whose root is not a JSON object are skipped without a warning.
                if (!element.isJsonObject()) return;
                Set<String> categories = parseCategories(element.getAsJsonObject(), id);
                if (!categories.isEmpty()) parsed.put(id, categories);
            });
            serverCategories = immutableCopy(parsed);
            // The client map gets the same snapshot, so categoriesFor sees the reloaded data until
            // setClientCategories replaces it.
            clientCategories = serverCategories;
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller filler) {
            // The overridden m_5787_ forwards to apply, so parsing runs whenever the superclass
            // invokes that method.
            apply(resources, manager, filler);
        }
    }
}
