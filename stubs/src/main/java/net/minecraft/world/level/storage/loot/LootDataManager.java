// Stand-in for Minecraft's LootDataManager: the server's loot tables by id (set by the host: no loot-table JSON here).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class LootDataManager implements LootDataResolver {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public void setLootTable(ResourceLocation id, List<ItemStack> items) {
        tables.put(id, new LootTable(items));
    }

    @Override
    public LootTable getLootTable(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.EMPTY);
    }
}
