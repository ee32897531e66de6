// Stand-in for Minecraft's RecipeType: the named kinds of recipe (crafting, smithing).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = named("crafting");
    RecipeType<SmithingRecipe> f_44113_ = named("smithing");

    private static <T extends Recipe<?>> RecipeType<T> named(String id) {
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
