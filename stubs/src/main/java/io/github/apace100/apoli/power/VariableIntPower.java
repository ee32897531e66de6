// Stand-in for Apoli's VariableIntPower: a number kept between a minimum and a maximum.
package io.github.apace100.apoli.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public class VariableIntPower extends Power {
    private final int min;
    private final int max;
    private int currentValue;

    public VariableIntPower(PowerType<?> type, LivingEntity entity, int startValue, int min, int max) {
        super(type, entity);
        this.min = min;
        this.max = max;
        this.currentValue = startValue;
    }

    public int getValue() {
        return currentValue;
    }

    public int setValue(int newValue) {
        return currentValue = Math.max(min, Math.min(max, newValue));
    }

    @Override
    public void toTag(CompoundTag tag) {
        tag.m_128405_("Value", currentValue);
    }

    @Override
    public void fromTag(CompoundTag tag) {
        currentValue = tag.m_128451_("Value");
    }
}
