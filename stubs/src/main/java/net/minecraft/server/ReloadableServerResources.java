// Stand-in for Minecraft's ReloadableServerResources: what one server data load produces.
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;

public class ReloadableServerResources {
    private final RecipeManager recipeManager = new RecipeManager();

    public RecipeManager m_206887_() {
        return recipeManager;
    }
}
