// Stand-in for Apoli's PowerTypeRegistry: the power types by id.
package io.github.apace100.apoli.power;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class PowerTypeRegistry {
    private static final Map<ResourceLocation, PowerType<?>> TYPES = new HashMap<>();

    private PowerTypeRegistry() {
    }

    /**
     * A repeated id replaces the earlier type here, whereas Apoli's registry throws on a duplicate
     * id.
     */
    public static <T extends Power> PowerType<T> register(ResourceLocation id, PowerType<T> type) {
        TYPES.put(id, type);
        return type;
    }

    public static boolean contains(ResourceLocation id) {
        return TYPES.containsKey(id);
    }

    public static PowerType<?> get(ResourceLocation id) {
        PowerType<?> type = TYPES.get(id);
        if (type == null) throw new IllegalArgumentException("Could not get power type from id '" + id + "', as it was not registered!");
        return type;
    }
}
