package net.bradelin.soulrend_core.recipe.scrapping;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds the scrapping recipes from the {@code scrapping.toml} config and gives the extra results to the
 * player when a scrapping craft is taken. See {@link ScrappingRecipe} for why the recipes carry only their
 * first result as the crafting output.
 *
 * <p>Each config entry is {@code input = outputs}: the input is an item id or item tag ({@code #modid:tag})
 * with an optional count up to 9, and the outputs are a comma-separated list of {@code count item} pairs.
 * The first output is the crafting result; the rest are given to the player on the take. Entries whose
 * input item isn't installed are skipped, as are outputs naming items that aren't installed.</p>
 */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScrappingRecipes {
    /** The crafted-item / input index, rebuilt only when the recipe manager instance changes. */
    private static volatile Index index;

    private ScrappingRecipes() {
    }

    /**
     * Turns every valid {@code scrapping.toml} entry into a recipe JSON and passes it to {@code output}
     * together with a unique recipe path.
     */
    public static void generate(BiConsumer<String, JsonObject> output) {
        // missing keeps insertion order so the log lists ids in config order. paths keeps recipe
        // ids unique.
        Set<String> missing = new LinkedHashSet<>();
        Set<String> paths = new HashSet<>();
        for (String raw : ScrappingConfig.RECIPES.get()) {
            Entry entry = Entry.parse(raw);
            if (entry == null) {
                SoulrendCore.LOGGER.warn("Skipping malformed scrapping.toml entry '{}'", raw);
                continue;
            }
            // Tag inputs are not checked against the item registry; only plain item inputs must be
            // installed.
            if (!entry.tag() && !ForgeRegistries.ITEMS.containsKey(entry.input())) {
                missing.add(entry.input().toString());
                continue;
            }
            List<Output> outputs = new ArrayList<>();
            for (Output result : entry.outputs()) {
                if (ForgeRegistries.ITEMS.containsKey(result.item())) {
                    outputs.add(result);
                } else {
                    missing.add(result.item().toString());
                }
            }
            // An entry whose outputs are all missing produces no recipe, but its ids are still
            // logged.
            if (outputs.isEmpty()) {
                continue;
            }
            // Tag inputs go under scrapping/tag/. A second entry for minecraft:iron_sword gets
            // scrapping/minecraft/iron_sword_2, and a third gets _3.
            String base = "scrapping/" + (entry.tag() ? "tag/" : "") + entry.input().m_135827_() + "/" + entry.input().m_135815_();
            String path = base;
            for (int suffix = 2; !paths.add(path); suffix++) {
                path = base + "_" + suffix;
            }
            // The entry is rebuilt so the JSON carries only installed outputs. The first of these
            // becomes the crafting result.
            output.accept(path, new Entry(entry.count(), entry.input(), entry.tag(), outputs).toJson());
        }
        if (!missing.isEmpty()) {
            SoulrendCore.LOGGER.info("scrapping.toml names {} items that are not installed: {}",
                    missing.size(), missing);
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Extras are given only to server players crafting in a crafting grid.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getInventory() instanceof CraftingContainer grid)) {
            return;
        }
        RecipeManager recipes = player.m_9236_().m_7465_();
        Item crafted = event.getCrafting().m_41720_();
        if (!index(recipes).couldScrap(grid, crafted)) {
            // Fast path: this grid cannot hold a scrappable input, so the recipe scan would find nothing.
            return;
        }
        // Recipes are matched again at take time, and the result must be the crafted item. Another
        // recipe that fits the same grid therefore gives no extras.
        recipes.m_44056_(RecipeType.f_44107_, grid, player.m_9236_()).stream()
                .filter(ScrappingRecipe.class::isInstance).map(ScrappingRecipe.class::cast)
                .filter(recipe -> recipe.result().m_150930_(crafted))
                .findFirst()
                .ifPresent(recipe -> recipe.extras()
                        .forEach(extra -> player.m_150109_().m_150079_(extra.m_41777_())));
    }

    /**
     * The index is reused while the same RecipeManager instance is live; a new instance triggers a
     * rebuild. The weak reference lets an old manager be collected.
     */
    private static Index index(RecipeManager recipes) {
        Index current = index;
        if (current != null && current.recipes().get() == recipes) {
            return current;
        }
        Set<Item> inputs = new HashSet<>();
        Set<Item> results = new HashSet<>();
        for (CraftingRecipe recipe : recipes.m_44013_(RecipeType.f_44107_)) {
            if (recipe instanceof ScrappingRecipe scrapping) {
                for (ItemStack stack : scrapping.ingredient().m_43908_()) {
                    inputs.add(stack.m_41720_());
                }
                results.add(scrapping.result().m_41720_());
            }
        }
        current = new Index(new WeakReference<>(recipes), Set.copyOf(inputs), Set.copyOf(results));
        index = current;
        return current;
    }

    private record Index(WeakReference<RecipeManager> recipes, Set<Item> inputs, Set<Item> results) {
        /**
         * This is a conservative pre-check with inputs and results pooled across all recipes. true
         * only means a scan is worth running. An empty grid passes if crafted is a scrapping
         * result.
         */
        boolean couldScrap(Container grid, Item crafted) {
            if (!results.contains(crafted)) {
                return false;
            }
            for (int slot = 0; slot < grid.m_6643_(); slot++) {
                ItemStack stack = grid.m_8020_(slot);
                if (!stack.m_41619_() && !inputs.contains(stack.m_41720_())) {
                    return false;
                }
            }
            return true;
        }
    }

    /** One parsed config entry: an input (item or tag, with a count) and its outputs. */
    record Entry(int count, ResourceLocation input, boolean tag, List<Output> outputs) {
        /**
         * Nine digits at most, so parseInt cannot overflow (999999999 fits in an int). An input
         * count needs x, as in "4x minecraft:iron_sword"; "4 minecraft:iron_sword" does not match.
         * An output's x is optional.
         */
        private static final Pattern INPUT = Pattern.compile("(?:(\\d{1,9})\\s*x\\s+)?(#?)(\\S+)");
        private static final Pattern OUTPUT = Pattern.compile("(?:(\\d{1,9})\\s*x?\\s+)?(\\S+)");

        /** Parses {@code "[count x] [#]input = count item, count item, ..."}, or null if malformed. */
        static Entry parse(String raw) {
            int separator = raw.indexOf('=');
            if (separator < 0) {
                return null;
            }
            Matcher input = INPUT.matcher(raw.substring(0, separator).trim());
            if (!input.matches()) {
                return null;
            }
            int count = input.group(1) == null ? 1 : Integer.parseInt(input.group(1));
            ResourceLocation inputId = ResourceLocation.m_135820_(input.group(3));
            if (inputId == null || count < 1 || count > ScrappingRecipe.MAX_COUNT) {
                return null;
            }
            List<Output> outputs = new ArrayList<>();
            // Limit -1 keeps empty parts, so a trailing or doubled comma makes the whole entry
            // malformed. Each output amount must be 1..64.
            for (String part : raw.substring(separator + 1).split(",", -1)) {
                Matcher output = OUTPUT.matcher(part.trim());
                if (!output.matches()) {
                    return null;
                }
                int amount = output.group(1) == null ? 1 : Integer.parseInt(output.group(1));
                ResourceLocation item = ResourceLocation.m_135820_(output.group(2));
                if (item == null || amount < 1 || amount > 64) {
                    return null;
                }
                outputs.add(new Output(amount, item));
            }
            // A leading # marks the input as a tag.
            return new Entry(count, inputId, !input.group(2).isEmpty(), List.copyOf(outputs));
        }

        /**
         * Keys must match the Serializer. Example:
         * {"type":"soulrend_core:scrapping","ingredient":{"item":"minecraft:iron_sword"},"count":1,"results":[{"item":"minecraft:iron_ingot","count":2}]}.
         */
        JsonObject toJson() {
            JsonObject recipe = new JsonObject();
            recipe.addProperty("type", "soulrend_core:scrapping");
            JsonObject ingredient = new JsonObject();
            ingredient.addProperty(tag ? "tag" : "item", input.toString());
            recipe.add("ingredient", ingredient);
            recipe.addProperty("count", count);
            JsonArray results = new JsonArray();
            for (Output output : outputs) {
                JsonObject result = new JsonObject();
                result.addProperty("item", output.item().toString());
                result.addProperty("count", output.count());
                results.add(result);
            }
            recipe.add("results", results);
            return recipe;
        }
    }

    /** One output of an entry: up to a stack of an item. */
    record Output(int count, ResourceLocation item) {
    }
}
