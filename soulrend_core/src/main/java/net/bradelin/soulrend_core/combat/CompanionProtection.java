/*
 * Cancels LivingAttackEvent when an attacker and a target resolve to the same top-level owner, or
 * to owners that are allied. ownership follows owner links for up to 16 steps: a projectile's
 * owner, an OwnableEntity's owner UUID, an IMagicSummon summoner, a Vex owner, or a FamiliarsLib
 * owner UUID. It returns the top id and marks the result as a companion when a living entity in
 * the chain had an owner. isFriendly compares the two results by UUID, then by isAlliedTo on the
 * loaded owners, then by FTB Teams when that mod is loaded. rememberProjectileOwner stores a
 * shooter and owner snapshot so that a projectile whose getOwner returns null can still be
 * resolved.
 */
package net.bradelin.soulrend_core.combat;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/** Identifies owned pets and summons, and whether damage passes between companions of allied owners. */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CompanionProtection {
    /**
     * This caps the owner walks in both mayBeCompanion and ownership; reaching the cap counts as
     * "not a companion".
     */
    private static final int MAX_OWNER_DEPTH = 16;
    private static final String PROJECTILE_OWNER = "soulrend_core:companion_projectile";
    /**
     * The result depends only on the class hierarchy, so it is computed once per class; the
     * FamiliarsLib check does its reflective lookup at that time.
     */
    private static final ClassValue<Boolean> COMPANION_CLASS = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            return OwnableEntity.class.isAssignableFrom(type)
                    || IMagicSummon.class.isAssignableFrom(type)
                    || Vex.class.isAssignableFrom(type)
                    || FamiliarOwners.isFamiliarClass(type);
        }
    };

    private CompanionProtection() {
    }

    public static boolean canHaveOwner(LivingEntity entity) {
        // This is a class-level test only, so it is also true for a tamable entity that currently
        // has no owner.
        return COMPANION_CLASS.get(entity.getClass());
    }

    /** Resolves the top-level companion owner and the current player when they are loaded together. */
    public static CompanionOwner companionOwner(LivingEntity entity) {
        // The cheap class check runs before the owner walk.
        if (!canHaveOwner(entity)) return null;
        Ownership ownership = ownership(entity);
        // player is null when the top owner is not a ServerPlayer or is not loaded; the id is
        // still returned.
        return ownership.companion()
                ? new CompanionOwner(ownership.id(), ownership.entity() instanceof ServerPlayer player ? player : null)
                : null;
    }

    public record CompanionOwner(UUID id, ServerPlayer player) {
    }

    public static void rememberProjectileOwner(Projectile projectile, Entity shooter) {
        // A null shooter returns before the remove below, so any earlier snapshot is kept.
        if (projectile.level().isClientSide || shooter == null) return;

        Ownership ownership = ownership(shooter);
        CompoundTag data = projectile.getPersistentData();
        // The old snapshot is cleared first, so a projectile re-fired by a non-companion loses its
        // stale owner.
        data.remove(PROJECTILE_OWNER);
        if (ownership.companion()) {
            CompoundTag owner = new CompoundTag();
            // projectileOwnerSnapshot later checks this value against the projectile's current
            // shooter id.
            owner.putUUID("Shooter", shooter.getUUID());
            owner.putUUID("Owner", ownership.id());
            data.put(PROJECTILE_OWNER, owner);
        }
    }

    private static Ownership rememberedProjectileOwner(Projectile projectile) {
        CompoundTag data = projectileOwnerSnapshot(projectile);
        if (data == null) return null;

        UUID owner = data.getUUID("Owner");
        // The owner may not be loaded; the result is still a companion, so isFriendly can match by
        // UUID alone.
        Entity ownerEntity = projectile.level() instanceof ServerLevel level ? findOwner(level, owner) : null;
        return new Ownership(owner, ownerEntity, true);
    }

    private static CompoundTag projectileOwnerSnapshot(Projectile projectile) {
        CompoundTag data = projectile.getPersistentData();
        if (!data.contains(PROJECTILE_OWNER, Tag.TAG_COMPOUND)) return null;
        CompoundTag owner = data.getCompound(PROJECTILE_OWNER);
        // The snapshot is rejected unless the projectile implements ProjectileOwnerAccess, both
        // UUIDs are present, and the recorded shooter equals the current shooter id.
        return !(projectile instanceof ProjectileOwnerAccess accessor)
                || !owner.hasUUID("Shooter") || !owner.hasUUID("Owner")
                || !owner.getUUID("Shooter").equals(accessor.soulrendCore$shooterId()) ? null : owner;
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Cancelling at the attack stage stops the hit before any damage is applied.
        if (isFriendlyDamage(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    public static boolean isFriendlyDamage(LivingEntity target, DamageSource source) {
        Entity attacker = source.getDirectEntity();
        // A direct entity that is neither living nor a projectile, or a null one, is replaced by
        // the causing entity.
        if (attacker == null || (!(attacker instanceof LivingEntity) && !(attacker instanceof Projectile))) {
            attacker = source.getEntity();
        }
        if (isFriendly(attacker, target)) return true;

        // Also check the causing entity when it is neither the attacker nor the owner of the attacking projectile.
        Entity causing = source.getEntity();
        // This covers a living direct attacker whose causing entity differs, or a projectile whose
        // owner is not the causing entity; a projectile's own owner is already checked through the
        // walk.
        return causing != null && causing != attacker
                && (!(attacker instanceof Projectile projectile) || projectile.getOwner() != causing)
                && isFriendly(causing, target);
    }

    public static boolean isFriendly(Entity attacker, Entity target) {
        // A self-hit is never friendly, and fights where neither side can be a companion skip the
        // owner walks.
        if (attacker == null || target == null || attacker == target
                || !mayBeCompanion(attacker) && !mayBeCompanion(target)) {
            return false;
        }
        Ownership attackerOwner = ownership(attacker);
        Ownership targetOwner = ownership(target);
        // For example, a player hitting another player gives two non-companions, so the result is
        // false. A player hitting their own wolf gives the wolf the player's id with companion
        // true, and the ids match.
        if (!attackerOwner.companion() && !targetOwner.companion()) return false;
        if (attackerOwner.id().equals(targetOwner.id())) return true;

        Entity first = attackerOwner.entity();
        Entity second = targetOwner.entity();
        // Alliance is tested in both directions because either entity may define it.
        if (first != null && second != null && (first.isAlliedTo(second) || second.isAlliedTo(first))) return true;

        // The FTB classes are only touched inside TeamCompat, and only after the mod is confirmed
        // loaded.
        return ModList.get() != null && ModList.get().isLoaded("ftbteams")
                && TeamCompat.sameTeam(attackerOwner.id(), targetOwner.id());
    }

    private static boolean mayBeCompanion(Entity entity) {
        Entity current = entity;
        for (int depth = 0; depth < MAX_OWNER_DEPTH; depth++) {
            if (COMPANION_CLASS.get(current.getClass())) return true;
            if (!(current instanceof Projectile projectile)) return false;
            current = projectile.getOwner();
            // A projectile with no live owner counts only when it carries a verified snapshot.
            if (current == null) return projectileOwnerSnapshot(projectile) != null;
        }
        return false;
    }

    /**
     * For example, an arrow from a wolf resolves arrow, then wolf, then player. The arrow is not
     * living, so it leaves companion false; the wolf sets it true, giving (player id, player,
     * true). A player's own arrow gives (player id, player, false).
     */
    private static Ownership ownership(Entity entity) {
        UUID original = entity.getUUID();
        UUID lastId = original;
        Entity current = entity;
        boolean companion = false;

        for (int depth = 0; depth < MAX_OWNER_DEPTH; depth++) {
            UUID currentId = current.getUUID();
            Entity parent = null;
            UUID ownerId = null;
            if (current instanceof Projectile projectile) {
                parent = projectile.getOwner();
                if (parent == null) {
                    Ownership remembered = rememberedProjectileOwner(projectile);
                    // A snapshot ends the walk at once, and its companion flag is always true.
                    if (remembered != null) return remembered;
                }
            } else if (current instanceof OwnableEntity ownable) {
                ownerId = ownable.getOwnerUUID();
                // The owner UUID is kept even when getOwner is not called or returns null, so
                // findOwner can look it up by UUID later.
                if (ownerId != null) parent = ownable.getOwner();
            }
            // These fallbacks run only when no owner has been found yet; FamiliarOwners returns
            // null for classes that are not familiars.
            if (parent == null && ownerId == null && current instanceof IMagicSummon summon) parent = summon.getSummoner();
            if (parent == null && ownerId == null && current instanceof Vex summon) parent = summon.getOwner();
            if (parent == null && ownerId == null && current instanceof LivingEntity) {
                ownerId = FamiliarOwners.ownerUUID(current);
            }
            if (parent != null) {
                UUID parentId = parent.getUUID();
                // When the claimed UUID and the resolved parent disagree, the parent is dropped
                // and the UUID is looked up on its own.
                if (ownerId != null && !ownerId.equals(parentId)) {
                    // Never let one malformed claim select another entity with the supplied UUID.
                    parent = null;
                } else {
                    ownerId = parentId;
                }
            }
            if (ownerId == null) return new Ownership(currentId, current, companion);
            // An entity that owns itself, or a loop back to the starting entity, is treated as
            // independent rather than as a companion.
            if (ownerId.equals(currentId) || ownerId.equals(original)) return new Ownership(original, entity, false);

            lastId = ownerId;
            // Only living links make the chain a companion, so a projectile's owner alone does
            // not.
            companion |= current instanceof LivingEntity;
            // On a non-server level, an owner known only by UUID cannot be looked up, so current
            // becomes null.
            current = parent != null || !(current.level() instanceof ServerLevel level) ? parent : findOwner(level, ownerId);
            // An owner that is not loaded still yields its id, with a null entity.
            if (current == null) return new Ownership(lastId, null, companion);
        }
        return new Ownership(original, entity, false);
    }

    private static Entity findOwner(ServerLevel level, UUID ownerId) {
        Entity owner = level.getEntity(ownerId);
        // getEntity searches only this level; the player list also finds owners who are in other
        // dimensions.
        return owner != null ? owner : level.getServer().getPlayerList().getPlayer(ownerId);
    }

    private record Ownership(UUID id, Entity entity, boolean companion) {
    }

    /** Keep the optional FTB Teams integration isolated from servers that lack it. */
    private static final class TeamCompat {
        private static boolean sameTeam(UUID first, UUID second) {
            // The check is false until the FTB Teams manager has loaded.
            return FTBTeamsAPI.api().isManagerLoaded() && FTBTeamsAPI.api().getManager().arePlayersInSameTeam(first, second);
        }
    }
}
