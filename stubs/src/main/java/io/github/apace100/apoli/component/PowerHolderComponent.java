// Stand-in for Apoli's PowerHolderComponent: the powers an entity has, one instance per power type.
package io.github.apace100.apoli.component;

import java.util.HashMap;
import java.util.Map;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class PowerHolderComponent {
    public static final ComponentKey<PowerHolderComponent> KEY = new ComponentKey<>(entity -> new PowerHolderComponent((LivingEntity) entity));

    private final LivingEntity owner;
    private final Map<PowerType<?>, Power> powers = new HashMap<>();

    private PowerHolderComponent(LivingEntity owner) {
        this.owner = owner;
    }

    public void addPower(PowerType<?> type) {
        powers.computeIfAbsent(type, key -> key.create(owner));
    }

    public boolean hasPower(PowerType<?> type) {
        return powers.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Power> T getPower(PowerType<T> type) {
        return (T) powers.get(type);
    }

    /** Sends the power's state to the clients tracking the entity; the host runs no client side of Apoli, so there is none to send to. */
    public static void syncPower(Entity entity, PowerType<?> type) {
    }
}
