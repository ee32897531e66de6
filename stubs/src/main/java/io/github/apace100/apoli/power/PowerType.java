// Stand-in for Apoli's PowerType: a power by id, which makes its instance for an entity.
package io.github.apace100.apoli.power;

import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class PowerType<T extends Power> {
    private final ResourceLocation identifier;
    private final BiFunction<PowerType<T>, LivingEntity, T> factory;

    public PowerType(ResourceLocation identifier, BiFunction<PowerType<T>, LivingEntity, T> factory) {
        this.identifier = identifier;
        this.factory = factory;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public T create(LivingEntity entity) {
        return factory.apply(this, entity);
    }
}
