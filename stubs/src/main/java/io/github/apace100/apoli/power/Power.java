// Stand-in for Apoli's Power: a power type's instance on one entity, with its state saved to and read from NBT.
package io.github.apace100.apoli.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public class Power {
    protected final PowerType<?> type;
    protected final LivingEntity entity;

    public Power(PowerType<?> type, LivingEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    /** Writes the power's state; a plain power has none. */
    public void toTag(CompoundTag tag) {
    }

    public void fromTag(CompoundTag tag) {
    }
}
