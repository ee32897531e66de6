/*
 * Adds a shooter-id accessor to every Projectile through ProjectileOwnerAccess, and a hook that
 * reports each new owner to CompanionProtection once the owner has been set, so combat code can
 * find out who fired a projectile.
 */
package net.bradelin.soulrend_core.mixin.combat;

import java.util.UUID;

import net.bradelin.soulrend_core.combat.CompanionProtection;
import net.bradelin.soulrend_core.combat.ProjectileOwnerAccess;
import net.bradelin.soulrend_core.combat.ProjectileShooterId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Projectile.class, remap = false)
public abstract class ProjectileMixin implements ProjectileOwnerAccess {
    @Override
    public UUID soulrendCore$shooterId() {
        // Stores no field of its own; the id is whatever ProjectileShooterId derives from this
        // projectile at call time.
        return ProjectileShooterId.of((Projectile) (Object) this);
    }

    @Inject(
            method = {
                    "setOwner(Lnet/minecraft/world/entity/Entity;)V",
                    "m_5602_(Lnet/minecraft/world/entity/Entity;)V"
            },
            at = @At("RETURN"),
            remap = false,
            require = 1,
            allow = 1
    )
    private void soulrendCore$rememberCompanionShooter(Entity owner, CallbackInfo callback) {
        // Runs at RETURN, so the owner is reported only after the projectile has accepted it. Both
        // method names are listed so either one matches, and require and allow pin the match count
        // to exactly one.
        CompanionProtection.rememberProjectileOwner((Projectile) (Object) this, owner);
    }
}
