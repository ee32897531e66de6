// Stand-in for Forge's ItemHandlerHelper: inserting a stack across a handler's slots.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Fills the slots in order until the stack is used up; returns the rest. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        for (int slot = 0; slot < inventory.getSlots() && !stack.m_41619_(); slot++) {
            stack = inventory.insertItem(slot, stack, simulate);
        }
        return stack;
    }
}
