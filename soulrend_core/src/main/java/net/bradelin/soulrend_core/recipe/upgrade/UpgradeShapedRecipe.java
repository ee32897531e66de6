/*
 * A shaped crafting recipe that, on crafting, builds the normal shaped output and then merges NBT
 * onto it from the grid stacks that match any "keep" ingredient, using UpgradeData.carryOver so
 * the largest source tag wins. The Serializer first reads the vanilla shaped recipe from JSON or
 * the network, then the keep list. In JSON, each keep letter becomes the ingredient that the
 * recipe's key defines for it. On the network, a count is followed by each ingredient, and the
 * reader must stay in the same order as the writer.
 */
package net.bradelin.soulrend_core.recipe.upgrade;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.bradelin.soulrend_core.SoulrendCoreRegistries;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * A shaped recipe that reads a grid's keys, for the letters given by "keep", and carries those items's NBT over,
 * if present.
 */
public final class UpgradeShapedRecipe extends ShapedRecipe {
    /**
     * These are ingredients resolved from the key at parse time, not the letters themselves, so
     * crafting never looks at the pattern again.
     */
    private final List<Ingredient> keep;

    private UpgradeShapedRecipe(ShapedRecipe base, List<Ingredient> keep) {
        // The shaped recipe is rebuilt from the parsed base's fields. The result is taken through
        // the static RegistryAccess.f_243945_ because no registry access is passed in here.
        super(base.m_6423_(), base.m_6076_(), base.m_245232_(), base.m_44220_(), base.m_44221_(), base.m_7527_(),
                base.m_8043_(RegistryAccess.f_243945_), base.m_271738_());
        // List.copyOf gives an unmodifiable list, so the keep set cannot change after parsing.
        this.keep = List.copyOf(keep);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
        List<ItemStack> sources = new ArrayList<>();
        for (ItemStack stack : grid.m_280657_()) {
            // Stacks are matched by ingredient, not by grid position, so an item that fits a keep
            // ingredient counts wherever it sits. Each stack is still added only once.
            if (!stack.m_41619_() && keep.stream().anyMatch(ingredient -> ingredient.test(stack))) {
                sources.add(stack);
            }
        }
        // carryOver sets the tag on the stack super produced. With no matching sources, that
        // output comes back unchanged.
        return UpgradeData.carryOver(super.m_5874_(grid, registries), sources);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SoulrendCoreRegistries.UPGRADE_SHAPED.get();
    }

    public static final class Serializer implements RecipeSerializer<UpgradeShapedRecipe> {
        @Override
        public UpgradeShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            ShapedRecipe base = RecipeSerializer.f_44076_.m_6729_(id, json);
            JsonObject key = GsonHelper.m_13930_(json, "key");
            JsonElement keepJson = json.get("keep");
            if (keepJson == null) {
                throw new JsonParseException("Upgrade recipe " + id + " needs \"keep\": the key letters whose items' data carries over");
            }
            // A lone value is wrapped into a one-element array, so "keep": "A" and "keep": ["A"]
            // parse the same way.
            JsonArray letters = keepJson.isJsonArray() ? keepJson.getAsJsonArray() : new JsonArray();
            if (!keepJson.isJsonArray()) {
                letters.add(keepJson);
            }
            List<Ingredient> keep = new ArrayList<>();
            for (JsonElement letter : letters) {
                String name = GsonHelper.m_13805_(letter, "keep");
                if (!key.has(name)) {
                    throw new JsonParseException("Upgrade recipe " + id + " keeps '" + name + "', which is not in its key");
                }
                // The ingredient is built from the same JSON as the key entry, so it accepts
                // exactly what that letter accepts. A repeated letter only adds a duplicate, which
                // anyMatch ignores.
                keep.add(Ingredient.m_288218_(key.get(name), false));
            }
            // Reached when keep is an empty array such as [], which would otherwise carry nothing.
            if (keep.isEmpty()) {
                throw new JsonParseException("Upgrade recipe " + id + " keeps no key");
            }
            return new UpgradeShapedRecipe(base, keep);
        }

        @Override
        public UpgradeShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            ShapedRecipe base = RecipeSerializer.f_44076_.m_8005_(id, buffer);
            // This count is the one written after the base recipe in the writer below.
            int count = buffer.m_130242_();
            List<Ingredient> keep = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                keep.add(Ingredient.m_43940_(buffer));
            }
            return new UpgradeShapedRecipe(base, keep);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, UpgradeShapedRecipe recipe) {
            // The base shaped fields come first because the reader parses them before the keep
            // count.
            RecipeSerializer.f_44076_.m_6178_(buffer, recipe);
            buffer.m_130130_(recipe.keep.size());
            recipe.keep.forEach(ingredient -> ingredient.m_43923_(buffer));
        }
    }
}
