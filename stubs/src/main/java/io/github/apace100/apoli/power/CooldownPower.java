// Stand-in for Apoli's CooldownPower: a cooldown counted in game time from its last use.
package io.github.apace100.apoli.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public class CooldownPower extends Power {
    private final int cooldownDuration;
    private long lastUseTime;

    public CooldownPower(PowerType<?> type, LivingEntity entity, int cooldownDuration) {
        super(type, entity);
        this.cooldownDuration = cooldownDuration;
        this.lastUseTime = Long.MIN_VALUE / 2;
    }

    public int getRemainingTicks() {
        return (int) Math.max(0, cooldownDuration - (entity.m_9236_().m_46467_() - lastUseTime));
    }

    /** Sets the ticks left before the power can be used again. */
    public void setCooldown(int remaining) {
        lastUseTime = entity.m_9236_().m_46467_() - (cooldownDuration - remaining);
    }

    @Override
    public void toTag(CompoundTag tag) {
        tag.m_128356_("LastUseTime", lastUseTime);
    }

    @Override
    public void fromTag(CompoundTag tag) {
        lastUseTime = tag.m_128454_("LastUseTime");
    }
}
