// Stand-in for Minecraft's LootTable (as Forge patches it): a roll yields the table's items (no pools or functions here), then the global loot modifiers.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<ItemStack> items;

    public LootTable(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    /** getRandomItems: the roll's context, the generated items, then ForgeHooks.modifyLoot. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext(params, RandomSource.m_216327_(), params.getLevel().m_7654_().getLootData());
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        // Stacks above their max size stay whole here; vanilla splits them.
        for (ItemStack stack : items) loot.add(stack.m_41777_());
        return ForgeHooks.modifyLoot(loot, context);
    }
}
