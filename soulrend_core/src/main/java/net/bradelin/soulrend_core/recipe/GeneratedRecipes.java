package net.bradelin.soulrend_core.recipe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.recipe.scrapping.ScrappingRecipes;
import net.minecraft.resources.ResourceLocation;

/** Runs every config-driven recipe generator and assembles the recipes they produce. */
public final class GeneratedRecipes {
    @FunctionalInterface
    public interface Generator {
        /** Sends every recipe this table produces to {@code output}, keyed by its path under {@code data/soulrend_core/recipes/}. */
        void generate(BiConsumer<String, JsonObject> output);
    }

    /**
     * HTML escaping is off, so characters such as <, > and = stay literal in the JSON bytes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The registered generators, in run order. */
    private static final List<Generator> GENERATORS = List.of(
            ScrappingRecipes::generate);

    private GeneratedRecipes() {}

    /** Runs every generator and converts what they produce to their file contents, keyed by the location they
        serve: {@code data/soulrend_core/recipes/<path>.json}. A generator that throws must not sink the others,
        so its failure is logged and its recipes are skipped. */
    static Map<ResourceLocation, byte[]> build() {
        // Insertion order keeps the files in generator order, then in the order each generator
        // emits them.
        var files = new LinkedHashMap<ResourceLocation, byte[]>();
        for (var generator : GENERATORS) {
            try {
                generator.generate((path, recipe) -> {
                    // For example, path scrapping/iron_sword is served as
                    // soulrend_core:recipes/scrapping/iron_sword.json.
                    var sourcePath = "recipes/" + path + ".json";
                    var file = ResourceLocation.fromNamespaceAndPath("soulrend_core", sourcePath);
                    // putIfAbsent keeps the first recipe sent for a location. A later one with the
                    // same path is only logged.
                    if (files.putIfAbsent(file, GSON.toJson(recipe).getBytes(StandardCharsets.UTF_8)) != null) {
                        SoulrendCore.LOGGER.warn("Two generated recipes share the id {}; keeping the first", file);
                    }
                });
            } catch (RuntimeException exception) {
                // Only RuntimeException is caught. An Error thrown by a generator still propagates
                // out of build.
                SoulrendCore.LOGGER.error("A Soulrend recipe table failed to generate; its recipes are skipped", exception);
            }
        }
        return files;
    }
}
