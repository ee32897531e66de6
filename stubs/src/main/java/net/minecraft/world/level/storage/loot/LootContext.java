// Stand-in for Minecraft's LootContext: one loot roll in progress.
package net.minecraft.world.level.storage.loot;

public class LootContext {
}
