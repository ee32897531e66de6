// Stand-in for Minecraft's Blocks: air and the vanilla blocks a world here is built of, with vanilla hardness.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block(0.0F);
    public static final Block f_50493_ = new Block(0.5F);
    public static final Block f_50069_ = new Block(1.5F);
    public static final Block f_50752_ = new Block(-1.0F);

    private Blocks() {
    }
}
