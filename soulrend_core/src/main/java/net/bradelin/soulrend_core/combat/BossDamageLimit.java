package net.bradelin.soulrend_core.combat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/** The boss-damage budgets, applied through {@link #limit}. */
public final class BossDamageLimit {
    /** The rolling window, stored in the boss's persistent data. */
    private static final String WINDOW_KEY = "soulrend_core:boss_damage_window";

    private BossDamageLimit() {
    }

    /** {@code true} for entities that carry a budget. */
    public static boolean applies(LivingEntity entity) {
        // Any fraction of 0 or below counts as no budget.
        return budget(entity) > 0;
    }

    /** The entity's fraction of maximum health lost per window, or 0 when it carries no budget. */
    public static double budget(LivingEntity entity) {
        return BossDamageRules.get().budget(entity.getType());
    }

    /**
     * Caps an incoming hit by the entity's remaining window budget.
     *
     * <p>Entities without a budget, client-side levels and {@code /kill} damage pass through untouched. Returns 0
     * for non-positive damage and for damage that arrives with no budget left.
     */
    public static float limit(LivingEntity entity, DamageSource source, float amount) {
        BossDamageRules rules = BossDamageRules.get();
        double fraction = rules.budget(entity.getType());
        // These cases return the amount as it came, even when it is zero or negative. /kill is
        // exempt even for budgeted bosses.
        if (fraction <= 0 || !(entity.level() instanceof ServerLevel level) || source.is(DamageTypes.GENERIC_KILL)) {
            return amount;
        }
        // Written as !(amount > 0) so NaN is also turned into 0.
        if (!(amount > 0)) {
            return 0;
        }
        CompoundTag data = entity.getPersistentData();
        long[] window = data.getLongArray(WINDOW_KEY);
        // Uses the current config, so changing windowTicks resets each saved window on its next
        // hit. For example, 20 ticks needs 40 longs.
        int size = RollingDamageWindow.storageSize(rules.windowTicks());
        if (window.length != size) {
            // First hit the entity has taken (or the saved length changed), or a corrupt array: start over.
            window = new long[size];
            data.putLongArray(WINDOW_KEY, window);
        }
        // Overworld time is the single clock for every boss, whatever dimension it is in.
        long gameTime = level.getServer().overworld().getGameTime();
        return RollingDamageWindow.consume(window, gameTime, entity.getMaxHealth(), fraction, amount);
    }
}
