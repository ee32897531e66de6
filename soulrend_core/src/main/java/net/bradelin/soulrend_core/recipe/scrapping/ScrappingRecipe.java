/*
 * Defines a shapeless crafting recipe that needs a set number of one input and crafts its first
 * listed result, plus a serializer that reads the recipe from JSON and copies it over the network.
 * The constructor hands the superclass a list of count copies of the ingredient, so ordinary
 * shapeless matching enforces the count. The remaining results are kept apart and exposed through
 * extras, which ScrappingRecipes.onItemCrafted hands to the player. The JSON comes from
 * Entry.toJson, and the two network methods must read and write fields in the same order.
 */
package net.bradelin.soulrend_core.recipe.scrapping;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.bradelin.soulrend_core.SoulrendCoreRegistries;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/**
 * A shapeless crafting recipe that breaks an item down into the materials it was made from. The single
 * input (a plain item or an item tag) is required {@code count} times, up to {@value #MAX_COUNT}, and the
 * recipe crafts into its first result.
 *
 * <p>The remaining results are not produced by the crafting table; {@link ScrappingRecipes} gives them to
 * the player when the craft is taken.</p>
 */
public final class ScrappingRecipe extends ShapelessRecipe {
    /**
     * The highest input count, which fills the 3x3 grid. Entry.parse checks against the same
     * limit.
     */
    static final int MAX_COUNT = 9;

    private final Ingredient ingredient;
    private final int count;
    private final List<ItemStack> results;

    /**
     * results must not be empty, because its first element becomes the crafting output; the JSON
     * path checks this before calling.
     */
    ScrappingRecipe(ResourceLocation id, String group, Ingredient ingredient, int count, List<ItemStack> results) {
        // With count 6 the list holds six copies of the ingredient, so only a grid with exactly
        // six matching items and nothing else matches.
        super(id, group, CraftingBookCategory.MISC, results.get(0),
                NonNullList.m_122780_(count, ingredient));
        this.ingredient = ingredient;
        this.count = count;
        // The list is copied so later changes to the caller's list can't alter the recipe; the
        // stacks inside it are not copied.
        this.results = List.copyOf(results);
    }

    Ingredient ingredient() {
        return ingredient;
    }

    public ItemStack result() {
        return results.get(0);
    }

    /**
     * The results after the first; empty when only one result was given. For [1 alloy, 3 nuggets]
     * this returns just the three nuggets.
     */
    public List<ItemStack> extras() {
        return results.subList(1, results.size());
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SoulrendCoreRegistries.SCRAPPING.get();
    }

    public static final class Serializer implements RecipeSerializer<ScrappingRecipe> {
        @Override
        public ScrappingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient ingredient = Ingredient.m_288218_(GsonHelper.m_289747_(json, "ingredient"), false);
            // A missing count means one input.
            int count = GsonHelper.m_13824_(json, "count", 1);
            if (count < 1 || count > MAX_COUNT) {
                throw new JsonParseException("Scrapping count must be between 1 and " + MAX_COUNT + ", got " + count);
            }
            List<ItemStack> results = new ArrayList<>();
            // Each element must be a JSON object; ShapedRecipe's stack reader turns it into an
            // ItemStack carrying its item and count.
            for (JsonElement element : GsonHelper.m_13933_(json, "results")) {
                JsonObject result = GsonHelper.m_13918_(element, "result");
                results.add(ShapedRecipe.m_151274_(result));
            }
            if (results.isEmpty()) {
                throw new JsonParseException("Scrapping recipe " + id + " has no results");
            }
            return new ScrappingRecipe(id, GsonHelper.m_13851_(json, "group", ""), ingredient, count, results);
        }

        @Override
        public ScrappingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            String group = buffer.m_130277_();
            Ingredient ingredient = Ingredient.m_43940_(buffer);
            int count = buffer.m_130242_();
            int resultCount = buffer.m_130242_();
            List<ItemStack> results = new ArrayList<>();
            for (int i = 0; i < resultCount; i++) {
                results.add(buffer.m_130267_());
            }
            return new ScrappingRecipe(id, group, ingredient, count, results);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ScrappingRecipe recipe) {
            // Write order is group, ingredient, count, number of results, then each result. The
            // network reader above follows this exact order, so changing one side breaks the
            // other.
            buffer.m_130070_(recipe.m_6076_());
            recipe.ingredient.m_43923_(buffer);
            buffer.m_130130_(recipe.count);
            buffer.m_130130_(recipe.results.size());
            recipe.results.forEach(buffer::m_130055_);
        }
    }
}
