// Stand-in for Minecraft's LootDataResolver: where a loot roll looks tables up.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public interface LootDataResolver {
    /** getLootTable: the table of that id, or the empty table. */
    LootTable getLootTable(ResourceLocation id);
}
