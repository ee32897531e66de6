package net.bradelin.soulrend_core.combat;

import java.util.UUID;

/** Exposes the UUID of a projectile's recorded shooter. */
public interface ProjectileOwnerAccess {
    /**
     * The soulrendCore$ prefix keeps it from clashing with members of the implementing class.
     */
    UUID soulrendCore$shooterId();
}
