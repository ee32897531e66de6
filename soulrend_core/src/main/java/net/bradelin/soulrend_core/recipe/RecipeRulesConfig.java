package net.bradelin.soulrend_core.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** The {@code removals.toml} spec.
    <p>
    A recipe is removed when any of the four lists matches it: {@code byId} entries are recipe ids,
    {@code byMod} entries are namespaces, and {@code byOutput} and {@code byInput} entries name items or item
    tags. Protected recipes are never removed (see {@link RecipeRules#PROTECTED_NAMESPACES}). */
public final class RecipeRulesConfig {

    /** The deleted-items tag. */
    private static final String DELETED_ITEMS = "#soulrend:deleted_items";

    /** The custom-recipes-only tag. */
    private static final String CUSTOM_RECIPES_ONLY = "#soulrend:custom_recipes_only";

    /** Items whose recipes are removed by default. */
    private static final List<String> REMOVED_OUTPUTS = List.of(
            "too_many_bows:ancient_sage_bow",
            "too_many_bows:torchbearer",
            "too_many_bows:verdant_vigor",
            "too_many_bows:shulker_blast",
            "too_many_bows:frostbite",
            "too_many_bows:sentinels_wrath",
            "too_many_bows:ironclad_bow",
            "too_many_bows:twin_shadows",
            "too_many_bows:radiance",
            "too_many_bows:crimson_nexus",
            "create:andesite_alloy");

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BY_ID;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BY_OUTPUT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BY_INPUT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BY_MOD;

    static {
        // Every list sits under the remove section. The push and the later pop must stay paired,
        // or later keys would land outside it.
        final var builder = new ForgeConfigSpec.Builder();
        builder.comment(
                "Recipes removed after every datapack load, from any mod or datapack. Soulrend's own recipes are never",
                "removed, so a rule can replace a mod's recipe with Soulrend's version: ids in the soulrend_core,",
                "soulrend and kubejs namespaces, and recipes KubeJS scripts add without an id (ids like",
                "minecraft:kjs/...). Items may be ids (modid:item) or item tags (#modid:tag). Unknown entries are",
                "ignored and malformed ones are skipped with a warning. Changes apply on /reload.").push("remove");

        // isEntry only requires a String. Malformed ids pass here and are skipped when RecipeRules
        // compiles the rules.
        BY_ID = builder.comment("Recipe ids, e.g. minecraft:stone_bricks.")
                .defineListAllowEmpty("byId", List.of(), RecipeRulesConfig::isEntry);
        BY_OUTPUT = builder.comment("Every recipe whose result is one of these items.")
                .defineListAllowEmpty("byOutput", defaultOutputs(), RecipeRulesConfig::isEntry);
        BY_INPUT = builder.comment("Every recipe that uses one of these items as an ingredient.")
                .defineListAllowEmpty("byInput", List.of(DELETED_ITEMS), RecipeRulesConfig::isEntry);
        BY_MOD = builder.comment("Every recipe from these namespaces, e.g. a mod id.")
                .defineListAllowEmpty("byMod", List.of(), RecipeRulesConfig::isEntry);

        builder.pop();
        SPEC = builder.build();
    }

    private RecipeRulesConfig() {}

    /** The default {@code byOutput} list: the removed outputs plus the deleted-items and custom-recipes-only tags. */
    private static List<String> defaultOutputs() {
        // The list is copied into a mutable one because REMOVED_OUTPUTS is immutable, then frozen
        // again with List.copyOf.
        final var outputs = new ArrayList<>(REMOVED_OUTPUTS);
        outputs.add(DELETED_ITEMS);
        outputs.add(CUSTOM_RECIPES_ONLY);
        return List.copyOf(outputs);
    }

    /**
     * Accepts any string, the empty one included. Trimming, blank filtering and parsing happen
     * later in RecipeRules.
     */
    private static boolean isEntry(final Object value) {
        return value instanceof String;
    }
}
