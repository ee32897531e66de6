/*
 * A smithing transform recipe whose output is a copy of the stored result stack.
 * UpgradeData.carryOver then merges NBT onto it from the base slot, the addition slot, or both, as
 * chosen by the keep flags. The ingredients and result are also kept as fields so the Serializer
 * can write them back out. In JSON, keep defaults to base. On the network the order is three
 * ingredients, the result, then the two flags, and the reader follows that same order.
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
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;

/**
 * Smithing upgrade that optionally carries over the base or addition slot's NBT.
 * <p>
 * {"template": {}, "base": {}, "addition": {}, "result": {ItemStack}, "keep": ...},
 * where the optional "keep" can be: "base", "addition", ["base", "addition"]; it defaults to "base".
 */
public final class UpgradeSmithingRecipe extends SmithingTransformRecipe {
    /**
     * Only container slots 1 and 2 are ever read; the template slot never supplies NBT.
     */
    private static final int BASE_SLOT = 1;
    private static final int ADDITION_SLOT = 2;

    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;
    /**
     * Both flags can be false when keep is an empty array. The recipe then gives a plain copy of
     * the result.
     */
    private final boolean keepBase;
    private final boolean keepAddition;

    UpgradeSmithingRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result, boolean keepBase, boolean keepAddition) {
        super(id, template, base, addition, result);
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
        this.keepBase = keepBase;
        this.keepAddition = keepAddition;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registries) {
        List<ItemStack> sources = new ArrayList<>();
        if (keepBase) {
            // An empty slot or untagged stack has size 0 in carryOver, so it is never chosen over
            // a tagged source.
            sources.add(container.m_8020_(BASE_SLOT));
        }
        if (keepAddition) {
            sources.add(container.m_8020_(ADDITION_SLOT));
        }
        // carryOver sets the tag on the stack it receives, so it gets a fresh copy and the stored
        // result stays untouched for later crafts.
        return UpgradeData.carryOver(result.m_41777_(), sources);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SoulrendCoreRegistries.UPGRADE_SMITHING.get();
    }

    public static final class Serializer implements RecipeSerializer<UpgradeSmithingRecipe> {
        @Override
        public UpgradeSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // These are the defaults when "keep" is absent: keep only the base.
            boolean keepBase = true;
            boolean keepAddition = false;
            if (json.has("keep")) {
                JsonElement keepJson = json.get("keep");
                JsonArray keep = keepJson.isJsonArray() ? keepJson.getAsJsonArray() : new JsonArray();
                if (!keepJson.isJsonArray()) {
                    keep.add(keepJson);
                }
                // Once keep is present, base is kept only if it is listed. So "addition" keeps
                // only the addition, and [] keeps neither.
                keepBase = false;
                for (JsonElement entry : keep) {
                    switch (GsonHelper.m_13805_(entry, "keep")) {
                        case "base" -> keepBase = true;
                        case "addition" -> keepAddition = true;
                        // Any other string, such as "template", fails the whole recipe load.
                        default -> throw new JsonParseException("Smithing upgrade " + id + " can only keep \"base\" or \"addition\"");
                    }
                }
            }
            return new UpgradeSmithingRecipe(id,
                    Ingredient.m_288218_(GsonHelper.m_289747_(json, "template"), false),
                    Ingredient.m_288218_(GsonHelper.m_289747_(json, "base"), false),
                    Ingredient.m_288218_(GsonHelper.m_289747_(json, "addition"), false),
                    ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result")),
                    keepBase, keepAddition);
        }

        @Override
        public UpgradeSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Java evaluates arguments left to right, which matches the write order: template,
            // base, addition, result, keepBase, keepAddition.
            return new UpgradeSmithingRecipe(id,
                    Ingredient.m_43940_(buffer), Ingredient.m_43940_(buffer), Ingredient.m_43940_(buffer),
                    buffer.m_130267_(), buffer.readBoolean(), buffer.readBoolean());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, UpgradeSmithingRecipe recipe) {
            recipe.template.m_43923_(buffer);
            recipe.base.m_43923_(buffer);
            recipe.addition.m_43923_(buffer);
            buffer.m_130055_(recipe.result);
            // The flags go last, after the result stack, in the same order the reader consumes
            // them.
            buffer.writeBoolean(recipe.keepBase);
            buffer.writeBoolean(recipe.keepAddition);
        }
    }
}
