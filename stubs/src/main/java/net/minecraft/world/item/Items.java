// Stand-in for Minecraft's Items: AIR, the item of the empty stack.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item();

    private Items() {
    }
}
