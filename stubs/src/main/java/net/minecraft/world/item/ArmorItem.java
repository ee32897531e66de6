// Stand-in for Minecraft's ArmorItem: a wearable item that takes durability damage.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(int maxDamage) {
        super(1, maxDamage);
    }
}
