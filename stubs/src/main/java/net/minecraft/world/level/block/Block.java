// Stand-in for Minecraft's Block: a kind of block with its destroy time (hardness; -1 is unbreakable) and its default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float destroyTime;
    private final BlockState defaultState = new BlockState(this);

    public Block(float destroyTime) {
        this.destroyTime = destroyTime;
    }

    public float destroyTime() {
        return destroyTime;
    }

    public BlockState m_49966_() {
        return defaultState;
    }
}
