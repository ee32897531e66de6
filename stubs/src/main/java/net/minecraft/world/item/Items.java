// Stand-in for Minecraft's Items: AIR, the item of the empty stack, and the vanilla items the mod names (registered by the host).
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item();
    public static final Item f_42412_ = new Item();

    private Items() {
    }
}
