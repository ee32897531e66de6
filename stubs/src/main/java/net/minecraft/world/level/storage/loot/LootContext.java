// Stand-in for Minecraft's LootContext (with Forge's constructor naming the table): one loot roll in progress.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    LootContext(LootParams params, RandomSource random, LootDataResolver resolver) {
        this(params, random, resolver, null);
    }

    LootContext(LootParams params, RandomSource random, LootDataResolver resolver, ResourceLocation queriedLootTableId) {
    }
}
