// Stand-in for Minecraft's RecipeSerializer: reads a recipe from JSON and moves it over the network; the vanilla ones register themselves.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public interface RecipeSerializer<T extends Recipe<?>> {
    /**
     * Just three serializers, registered via Forge's registry; the game uses its built-in registry
     * for all its own.
     */
    RecipeSerializer<ShapedRecipe> f_44076_ = register("minecraft:crafting_shaped", new ShapedRecipe.Serializer());
    RecipeSerializer<ShapelessRecipe> f_44077_ = register("minecraft:crafting_shapeless", new ShapelessRecipe.Serializer());
    RecipeSerializer<SmithingTransformRecipe> f_266093_ = register("minecraft:smithing_transform", new SmithingTransformRecipe.Serializer());

    T m_6729_(ResourceLocation id, JsonObject json);

    T m_8005_(ResourceLocation id, FriendlyByteBuf buf);

    void m_6178_(FriendlyByteBuf buf, T recipe);

    private static <S extends RecipeSerializer<?>> S register(String id, S serializer) {
        return ((ForgeRegistry<RecipeSerializer<?>>) ForgeRegistries.RECIPE_SERIALIZERS).register(id, serializer);
    }
}
