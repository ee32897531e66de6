// Stand-in for Minecraft's EntityType: a registered kind of entity with its factory; its tags live in the registry.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * This type carries only a factory; Minecraft's EntityType also holds its size, category and other
 * settings.
 */
public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public T create(Level level) {
        return m_20615_(level);
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return m_20613_(type);
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).isIn(this, tag);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return m_204039_(tag);
    }
}
