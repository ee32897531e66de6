package net.bradelin.soulrend_core.combat;

/** Caps damage dealt within a rolling number of ticks. Mutating a target's NBT is the caller's job. */
public final class RollingDamageWindow {
    private RollingDamageWindow() {
    }

    /** The long[] an entity keeps its window in: a (tick, damageBits) pair per tick of the window. */
    public static int storageSize(int windowTicks) {
        // Example: 20 ticks gives 40 longs. Even slots hold a tick and odd slots hold the raw
        // double bits of the damage.
        return windowTicks * 2;
    }

    /**
     * Spends the target's remaining budget, recording the damage actually let through.
     *
     * @param window      the entity's saved window; mutated in place
     * @param tick        the current game time in ticks
     * @param maxHealth   the target's maximum health
     * @param budget      the maximum fraction of maximum health lost per window
     * @param incoming    the damage that would otherwise hit
     * @return {@code incoming}, capped at what remains of the window's budget; 0 for invalid arguments
     */
    public static float consume(long[] window, long tick, float maxHealth, double budget, float incoming) {
        int windowTicks = window.length / 2;
        // An odd length fails this check. For example, 41 gives 20 ticks, and 20 × 2 is 40, not
        // 41.
        if (windowTicks == 0 || window.length != storageSize(windowTicks)
                || !(maxHealth > 0) || !Float.isFinite(maxHealth) || !(budget > 0) || !(incoming > 0)) {
            return 0;
        }

        double spent = 0;
        for (int i = 0; i < window.length; i += 2) {
            long age = tick - window[i];
            double damage = Double.longBitsToDouble(window[i + 1]);
            // Zeroes slots that are expired, from a later tick, or hold a negative, NaN or
            // infinite value, so none of them count.
            if (age < 0 || age >= windowTicks || !(damage > 0) || !Double.isFinite(damage)) {
                window[i + 1] = 0;
            } else {
                spent += damage;
            }
        }

        // The float cast can round up past what remains, so it is stepped back down with nextDown.
        double remaining = Math.max(0, maxHealth * budget - spent);
        // Example: 400 max health at 0.05 gives 20 per window. With 15 spent, a 10-damage hit is
        // cut to 5.
        float allowed = (float) Math.min(incoming, remaining);
        if (allowed > remaining) {
            allowed = Math.nextDown(allowed);
        }
        if (allowed > 0) {
            // floorMod keeps the index valid for a negative tick. A slot from this tick
            // accumulates. An older tick in the same slot is at least a window old, so it is
            // overwritten.
            int index = Math.floorMod(tick, windowTicks) * 2;
            double previous = window[index] == tick ? Double.longBitsToDouble(window[index + 1]) : 0;
            window[index] = tick;
            window[index + 1] = Double.doubleToRawLongBits(previous + allowed);
        }
        return allowed;
    }
}
