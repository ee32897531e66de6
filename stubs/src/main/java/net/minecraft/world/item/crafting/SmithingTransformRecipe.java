// Stand-in for Minecraft's SmithingTransformRecipe: template + base + addition turn into a result that keeps the base's NBT.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Smithing recipe over template, base and addition whose result takes a copy of the base's tag;
 * unlike Forge's, it has no incomplete-recipe check for empty ingredients.
 */
public class SmithingTransformRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;

    public SmithingTransformRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return template.test(container.m_8020_(0)) && base.test(container.m_8020_(1)) && addition.test(container.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registries) {
        ItemStack assembled = result.m_41777_();
        CompoundTag tag = container.m_8020_(1).m_41783_();
        if (tag != null) assembled.m_41751_(tag.m_6426_());
        return assembled;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }

    @Override
    public boolean m_266166_(ItemStack stack) {
        return template.test(stack);
    }

    @Override
    public boolean m_266343_(ItemStack stack) {
        return base.test(stack);
    }

    @Override
    public boolean m_266253_(ItemStack stack) {
        return addition.test(stack);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_266093_;
    }

    public static class Serializer implements RecipeSerializer<SmithingTransformRecipe> {
        @Override
        public SmithingTransformRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new SmithingTransformRecipe(id,
                    Ingredient.m_288218_(GsonHelper.m_289747_(json, "template"), true),
                    Ingredient.m_288218_(GsonHelper.m_289747_(json, "base"), true),
                    Ingredient.m_288218_(GsonHelper.m_289747_(json, "addition"), true),
                    ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result")));
        }

        @Override
        public SmithingTransformRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return new SmithingTransformRecipe(id, Ingredient.m_43940_(buf), Ingredient.m_43940_(buf), Ingredient.m_43940_(buf), buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, SmithingTransformRecipe recipe) {
            recipe.template.m_43923_(buf);
            recipe.base.m_43923_(buf);
            recipe.addition.m_43923_(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
