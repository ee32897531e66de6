// Stand-in for Supplementaries' SelectableContainerItem: an item holding a few stacks (the quiver); AbstractData is its contents.
package net.mehvahdjukaar.supplementaries.common.items;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class SelectableContainerItem extends Item {
    protected SelectableContainerItem() {
        super(1, 0);
    }

    public interface AbstractData {
        /** Puts as much of the stack as fits in; returns what is left. */
        ItemStack tryAdding(ItemStack toInsert, boolean onlyOnExisting);

        List<ItemStack> getContentView();
    }
}
