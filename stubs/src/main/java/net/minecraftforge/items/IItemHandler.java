// Stand-in for Forge's IItemHandler: an inventory of slots that stacks can be inserted into.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    /** Inserts what fits into the slot; returns the rest. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
}
