// Stand-in for Auto Leveling's EntitiesLevelingSettingsReloader: the leveling settings per entity type (datapacks in the real mod, set directly here).
package daripher.autoleveling.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import daripher.autoleveling.settings.EntityLevelingSettings;
import net.minecraft.world.entity.EntityType;

public class EntitiesLevelingSettingsReloader {
    private static final Map<EntityType<?>, EntityLevelingSettings> SETTINGS = new ConcurrentHashMap<>();

    /** The settings loaded for the type, or null. */
    public static EntityLevelingSettings getSettingsForEntity(EntityType<?> type) {
        return type == null ? null : SETTINGS.get(type);
    }

    /** Sets (or with null removes) the settings of a type. */
    public static void set(EntityType<?> type, EntityLevelingSettings settings) {
        if (settings == null) SETTINGS.remove(type);
        else SETTINGS.put(type, settings);
    }
}
