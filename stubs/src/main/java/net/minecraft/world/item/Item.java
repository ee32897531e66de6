// Stand-in for Minecraft's Item: a registered item type with its stack size and durability.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

/**
 * Unlike Minecraft's, built from a stack size and a durability rather than properties, and an
 * unregistered item is named "unregistered" rather than air.
 */
public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item() {
        this(64, 0);
    }

    public Item(int maxStackSize, int maxDamage) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public Holder<Item> m_204114_() {
        return BuiltInRegistries.f_257033_.holder(this);
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public String m_5524_() {
        var id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String toString() {
        var id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "unregistered" : id.m_135815_();
    }
}
