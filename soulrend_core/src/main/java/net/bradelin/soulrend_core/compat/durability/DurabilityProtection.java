package net.bradelin.soulrend_core.compat.durability;

import net.minecraftforge.fml.ModList;

/** Caps Soulrend item damage when the whatdurability mod is present. */
public final class DurabilityProtection {
    private DurabilityProtection() {}

    /** Returns true when the whatdurability mod is loaded. */
    public static boolean isEnabled() {
        // Guards calls made while ModList.get() still returns null.
        return ModList.get() != null && ModList.get().isLoaded("whatdurability");
    }

    /**
     * Limits damage so that it never breaks the item.
     *
     * <p>At zero durability, the highest damage that does not destroy the item is {@code maxDamage - 1}; any
     * larger attempt would break it. Non-positive amounts are returned unchanged.
     */
    public static int limitDamage(int amount, int currentDamage, int maxDamage) {
        if (amount <= 0) return amount;
        // Uses long so that extreme maxDamage values cannot overflow, and treats negative
        // currentDamage as 0. Example: maxDamage 100, currentDamage 95, amount 10 gives remaining
        // 4, leaving the item at damage 99.
        long remaining = Math.max(0L, (long) maxDamage - Math.max(0, currentDamage) - 1L);
        return (int) Math.min(amount, remaining);
    }
}
