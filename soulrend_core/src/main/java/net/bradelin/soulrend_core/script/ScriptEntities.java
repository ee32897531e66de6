package net.bradelin.soulrend_core.script;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Entity lookups by type id for scripts. Resolved ids are cached, unknown ones included.
 */
public final class ScriptEntities {
    /**
     * Values are Optional so unknown ids can be cached, since ConcurrentHashMap cannot hold null.
     * An unknown id is looked up once, and the cache is never cleared.
     */
    private static final Map<String, Optional<EntityType<?>>> TYPES = new ConcurrentHashMap<>();

    private ScriptEntities() {
    }

    /**
     * Live entities of the given type id in a server level; empty on the client or for unknown ids.
     */
    public static List<? extends Entity> ofType(Level level, String typeId) {
        EntityType<?> type = TYPES.computeIfAbsent(typeId, key -> {
            // An id that yields no location is cached as unknown.
            ResourceLocation id = ResourceLocation.m_135820_(key);
            return Optional.ofNullable(id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id) ? null : ForgeRegistries.ENTITY_TYPES.getValue(id));
        }).orElse(null);
        // A client level or an unknown type yields an empty list.
        return type != null && level instanceof ServerLevel serverLevel ? alive(serverLevel, type) : List.of();
    }

    private static <T extends Entity> List<? extends T> alive(ServerLevel level, EntityType<T> type) {
        return level.m_143280_(type, Entity::m_6084_);
    }
}
