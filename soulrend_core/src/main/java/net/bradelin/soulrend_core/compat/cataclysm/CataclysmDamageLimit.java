/*
 * Limits damage taken by entities in the boss tag on the server. It keeps a rolling damage history
 * in each entity's persistent data and hands the limit arithmetic to RollingDamageWindow. Client
 * levels, untagged entities and one exempt damage type pass the amount through unchanged.
 */
package net.bradelin.soulrend_core.compat.cataclysm;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class CataclysmDamageLimit {
	public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(
			Registries.f_256939_, ResourceLocation.parse("soulrend_core:cataclysm_bosses"));

	private static final String WINDOW_KEY = "soulrend_core:boss_damage_window";

	private CataclysmDamageLimit() {
	}

	public static boolean applies(final LivingEntity entity) {
		return entity.m_6095_().m_204039_(BOSSES);
	}

	public static float limit(final LivingEntity entity, final DamageSource source, final float amount) {
		if (!(entity.m_9236_() instanceof final ServerLevel level)
				|| !applies(entity)
				|| source.m_276093_(DamageTypes.f_286979_)) {
			return amount;
		}
		// Zero, negative and NaN amounts all return 0. The negated comparison is what catches NaN.
		if (!(amount > 0.0F)) return 0.0F;
		final CompoundTag persistentData = entity.getPersistentData();
		long[] history = persistentData.m_128467_(WINDOW_KEY);
		// A missing or wrongly sized array is replaced by a zeroed one and stored under the key,
		// so consume never sees a bad length from here.
		if (history.length != RollingDamageWindow.STORAGE_SIZE) {
			history = new long[RollingDamageWindow.STORAGE_SIZE];
			persistentData.m_128388_(WINDOW_KEY, history);
		}
		return RollingDamageWindow.consume(
				history,
				level.m_7654_().m_129783_().m_46467_(),
				entity.m_21233_(),
				amount);
	}
}
