// Stand-in for Apoli's PowerType: a power by id (equal by id), with its name and description, which makes its instance for an entity.
package io.github.apace100.apoli.power;

import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class PowerType<T extends Power> {
    private final ResourceLocation identifier;
    private final BiFunction<PowerType<T>, LivingEntity, T> factory;
    private String nameTranslationKey;
    private String descriptionTranslationKey;
    private boolean hidden;

    public PowerType(ResourceLocation identifier, BiFunction<PowerType<T>, LivingEntity, T> factory) {
        this.identifier = identifier;
        this.factory = factory;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public PowerType<T> setTranslationKeys(String name, String description) {
        this.nameTranslationKey = name;
        this.descriptionTranslationKey = description;
        return this;
    }

    public PowerType<T> setHidden() {
        this.hidden = true;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public MutableComponent getName() {
        return Component.m_237115_(nameTranslationKey != null ? nameTranslationKey : "power." + identifier.m_135827_() + "." + identifier.m_135815_() + ".name");
    }

    public MutableComponent getDescription() {
        return Component.m_237115_(descriptionTranslationKey != null ? descriptionTranslationKey
                : "power." + identifier.m_135827_() + "." + identifier.m_135815_() + ".description");
    }

    public T create(LivingEntity entity) {
        return factory.apply(this, entity);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PowerType<?> type && identifier.equals(type.identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
