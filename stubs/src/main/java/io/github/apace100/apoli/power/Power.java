// Stand-in for Apoli's Power: a power type's instance on one entity.
package io.github.apace100.apoli.power;

import net.minecraft.world.entity.LivingEntity;

public class Power {
    protected final PowerType<?> type;
    protected final LivingEntity entity;

    public Power(PowerType<?> type, LivingEntity entity) {
        this.type = type;
        this.entity = entity;
    }
}
