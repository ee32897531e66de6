// Stand-in for Supplementaries' QuiverItem: six slots of arrows, kept in the quiver stack's NBT ("Items").
package net.mehvahdjukaar.supplementaries.common.items;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class QuiverItem extends SelectableContainerItem {
    private static final int SLOTS = 6;

    public static AbstractData getQuiverData(ItemStack stack) {
        return stack.m_41720_() instanceof QuiverItem ? new Data(stack) : null;
    }

    private record Data(ItemStack quiver) implements AbstractData {
        @Override
        public ItemStack tryAdding(ItemStack toInsert, boolean onlyOnExisting) {
            // Any item is taken into the quiver here, since nothing checks what the item is,
            // whereas Supplementaries' quiver takes only arrows.
            List<ItemStack> content = new ArrayList<>(getContentView());
            ItemStack left = toInsert.m_41777_();
            for (ItemStack stack : content) {
                if (ItemStack.m_150942_(stack, left)) {
                    int moved = Math.min(left.m_41613_(), stack.m_41741_() - stack.m_41613_());
                    stack.m_41769_(moved);
                    left.m_41774_(moved);
                }
            }
            if (!onlyOnExisting && !left.m_41619_() && content.size() < SLOTS) {
                content.add(left);
                left = ItemStack.f_41583_;
            }
            ListTag items = new ListTag();
            for (ItemStack stack : content) {
                CompoundTag item = new CompoundTag();
                // Only the item id and count are written, so a stack's own tag (such as a tipped
                // arrow's potion) is lost on the next read, unlike Minecraft's ItemStack save,
                // which keeps it.
                item.m_128359_("id", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
                item.m_128405_("Count", stack.m_41613_());
                items.add(item);
            }
            quiver.m_41784_().m_128365_("Items", items);
            return left;
        }

        @Override
        public List<ItemStack> getContentView() {
            List<ItemStack> content = new ArrayList<>();
            ListTag items = quiver.m_41784_().m_128437_("Items", 10);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag item = items.m_128728_(i);
                content.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item.m_128461_("id"))), item.m_128451_("Count")));
            }
            return content;
        }
    }
}
