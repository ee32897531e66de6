/*
 * Reads a UUID held in a private Projectile field, resolving the Field once when the class loads
 * through Forge's reflection helper.
 */
package net.bradelin.soulrend_core.combat;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class ProjectileShooterId {
    private static final Field OWNER_UUID =
            ObfuscationReflectionHelper.findField(Projectile.class, "f_37244_");

    private ProjectileShooterId() {
    }

    public static UUID of(Projectile projectile) {
        try {
            return (UUID) OWNER_UUID.get(projectile);
        } catch (IllegalAccessException exception) {
            // An access failure is rethrown unchecked rather than returning null.
            throw new IllegalStateException("Cannot read Projectile owner UUID", exception);
        }
    }
}
