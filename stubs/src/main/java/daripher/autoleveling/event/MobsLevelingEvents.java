// Stand-in for Auto Leveling's MobsLevelingEvents: rolls a level for each mob joining a server level and scales its attributes by it.
package daripher.autoleveling.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import daripher.autoleveling.data.EntitiesLevelingSettingsReloader;
import daripher.autoleveling.saveddata.GlobalLevelingData;
import daripher.autoleveling.saveddata.WorldLevelingData;
import daripher.autoleveling.settings.EntityLevelingSettings;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;

public class MobsLevelingEvents {
    private static final String LEVEL_TAG = "autoleveling:level";
    private static final UUID MODIFIER_ID = UUID.fromString("6a102cb4-d735-4cb7-8ab2-3d383219a44e");
    private static final Map<Attribute, Double> BONUS_PER_LEVEL = new LinkedHashMap<>();

    static {
        BONUS_PER_LEVEL.put(Attributes.f_22276_, 0.1);
        BONUS_PER_LEVEL.put(Attributes.f_22281_, 0.1);
        BONUS_PER_LEVEL.put(Attributes.f_22284_, 0.05);
    }

    /** Called by the host when Auto Leveling counts as installed. */
    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, MobsLevelingEvents::applyLevelBonuses);
    }

    public static void applyLevelBonuses(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof LivingEntity entity) || entity instanceof Player) return;
        if (!hasLevel(entity)) {
            double x = entity.m_20185_();
            double z = entity.m_20189_();
            double distance = Math.sqrt(x * x + z * z);
            int level = createLevelForEntity(entity, distance);
            setLevel(entity, level);
        }
        applyAttributeBonuses(entity);
    }

    /** Levels count from 0 (shown as level + 1): starting level, plus distance from spawn, the random roll and the world and global bonuses, capped by the max level. */
    private static int createLevelForEntity(LivingEntity entity, double distance) {
        EntityLevelingSettings settings = EntitiesLevelingSettingsReloader.getSettingsForEntity(entity.m_6095_());
        if (settings == null) settings = EntityLevelingSettings.DEFAULT;
        long level = Math.max(settings.startingLevel() - 1, 0) + (long) (distance * settings.levelsPerDistance());
        if (settings.randomLevelBonus() > 0) {
            level += entity.m_217043_().m_188503_(settings.randomLevelBonus() + 1);
        }
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            level += WorldLevelingData.get(serverLevel).getLevelBonus() + (long) GlobalLevelingData.get(serverLevel.m_7654_()).getLevelBonus();
        }
        if (settings.maxLevel() > 0) level = Math.min(level, settings.maxLevel() - 1);
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, level));
    }

    public static void applyAttributeBonuses(LivingEntity entity) {
        for (Map.Entry<Attribute, Double> bonus : BONUS_PER_LEVEL.entrySet()) {
            applyAttributeBonus(entity, bonus.getKey(), bonus.getValue() * getLevel(entity));
        }
    }

    private static void applyAttributeBonus(LivingEntity entity, Attribute attribute, double bonus) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22120_(MODIFIER_ID);
        if (bonus != 0) {
            instance.m_22125_(new AttributeModifier(MODIFIER_ID, "Auto Leveling bonus", bonus, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        if (attribute == Attributes.f_22276_) entity.m_5634_(entity.m_21233_());
    }

    public static boolean hasLevel(LivingEntity entity) {
        return entity.getPersistentData().m_128441_(LEVEL_TAG);
    }

    public static int getLevel(LivingEntity entity) {
        return entity.getPersistentData().m_128451_(LEVEL_TAG);
    }

    public static void setLevel(LivingEntity entity, int level) {
        entity.getPersistentData().m_128405_(LEVEL_TAG, level);
    }
}
