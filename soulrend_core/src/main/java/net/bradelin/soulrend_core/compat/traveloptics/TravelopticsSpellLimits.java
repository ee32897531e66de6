package net.bradelin.soulrend_core.compat.traveloptics;

/**
 * Traveloptics custom spell: Supernova.
 *
 * <p>Caps the Supernova blast radius at {@value #MAX_SUPERNOVA_RADIUS}.
 * {@link #exceedsSupernovaRadiusLimit(float)} is the strict-greater-than predicate that
 * decides whether a requested radius is over the limit.
 */
public final class TravelopticsSpellLimits {
    /** Maximum Supernova blast radius. */
    public static final float MAX_SUPERNOVA_RADIUS = 300F;

    private TravelopticsSpellLimits() {
    }

    /** Returns {@code min(radius, MAX_SUPERNOVA_RADIUS)}. */
    public static float capSupernovaRadius(float radius) {
        // NaN passes through unchanged, because Math.min returns NaN.
        return Math.min(radius, MAX_SUPERNOVA_RADIUS);
    }

    /** Strict-greater-than check against {@link #MAX_SUPERNOVA_RADIUS}. */
    public static boolean exceedsSupernovaRadiusLimit(float radius) {
        // A radius of exactly 300 is within the limit, and NaN never exceeds it.
        return radius > MAX_SUPERNOVA_RADIUS;
    }
}
