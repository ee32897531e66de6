/*
 * Limits damage to 5% of maximum health across the last 20 game ticks. A flat array of 20 (tick,
 * total) pairs acts as a ring indexed by tick modulo 20, and the caller keeps that array between
 * calls.
 */
package net.bradelin.soulrend_core.compat.cataclysm;

public final class RollingDamageWindow {
	public static final int WINDOW_TICKS = 20;
	public static final int STORAGE_SIZE = WINDOW_TICKS * 2;

	private RollingDamageWindow() {
	}

	// history holds (tick, raw double bits of damage) pairs; at most 5% of max health may be dealt per window
	public static float consume(
			final long[] history,
			final long gameTime,
			final float maximumHealth,
			final float requestedDamage
	) {
		// Invalid input grants no damage at all.
		if (history.length != STORAGE_SIZE
				|| !(maximumHealth > 0.0F) || !Float.isFinite(maximumHealth) || !(requestedDamage > 0.0F)) {
			return 0.0F;
		}

		double committed = 0.0;
		for (int index = 0; index < history.length; index += 2) {
			final long tick = history[index];
			final double amount = Double.longBitsToDouble(history[index + 1]);
			final long age = gameTime - tick;
			// Entries that are future, expired, non-positive or non-finite are zeroed so they are
			// never counted again.
			if (age < 0L || age >= WINDOW_TICKS || !(amount > 0.0) || !Double.isFinite(amount)) {
				history[index + 1] = 0L;
				continue;
			}
			committed += amount;
		}

		// For example, with 200 maximum health the budget is 10, so with 7 already committed a
		// request of 5 yields 3.
		final double remaining = Math.max(0.0, maximumHealth * 0.05 - committed);
		float allowed = (float) Math.min(requestedDamage, remaining);
		// The float cast can round above the double remaining, so stepping down keeps the grant
		// within budget.
		if (allowed > remaining) allowed = Math.nextDown(allowed);
		if (allowed > 0.0F) {
			// Tick 45 maps to slot 10. The stored total is added to only when that slot already
			// holds this exact tick; otherwise it starts again from zero.
			final int slot = Math.floorMod(gameTime, WINDOW_TICKS) * 2;
			final double bucket = history[slot] == gameTime
					? Double.longBitsToDouble(history[slot + 1])
					: 0.0;
			history[slot] = gameTime;
			history[slot + 1] = Double.doubleToRawLongBits(bucket + allowed);
		}
		return allowed;
	}
}
