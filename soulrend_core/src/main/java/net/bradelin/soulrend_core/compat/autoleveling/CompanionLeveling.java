package net.bradelin.soulrend_core.compat.autoleveling;

import daripher.autoleveling.event.MobsLevelingEvents;
import daripher.autoleveling.network.NetworkDispatcher;
import daripher.autoleveling.network.message.SyncLevelingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.bradelin.soulrend_core.combat.CompanionProtection;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Keeps the Auto Leveling level of owned companions in step with their owner's Soulrend level.
 * Companions are spread over tick buckets so each one is rechecked once per CHECK_INTERVAL ticks. */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CompanionLeveling {
    private static final int CHECK_INTERVAL = 20;
    private static final String OWNER_LEVEL_KEY = "soulrend_core:owner_level";
    private static final List<Set<LivingEntity>> CHECK_BUCKETS = new ArrayList<>();
    // Companion -> owner id, and owner id -> that owner's companions.
    private static final Map<LivingEntity, UUID> OWNERS = new HashMap<>();
    private static final Map<UUID, Set<LivingEntity>> COMPANIONS = new HashMap<>();
    private static final Set<LivingEntity> PENDING = new HashSet<>();
    private static final ThreadLocal<LivingEntity> UPDATING = new ThreadLocal<>();

    static {
        for (int i = 0; i < CHECK_INTERVAL; i++) {
            CHECK_BUCKETS.add(new HashSet<>());
        }
    }

    private CompanionLeveling() {
    }

    /** Applies the owner's level right away if the owner is available; returns whether it was applied. */
    public static boolean initializeOwnedCompanion(LivingEntity entity) {
        // Unlike refresh, this always reapplies the level and bonuses and leaves the ownership
        // index untouched.
        if (!(entity.level() instanceof ServerLevel) || !CompanionProtection.canHaveOwner(entity)) return false;
        CompanionProtection.CompanionOwner owner = CompanionProtection.companionOwner(entity);
        ServerPlayer player = owner == null ? null : onlineOwner(entity, owner);
        if (player == null) return false;
        applyOwnerLevel(entity, SoulrendPlayerData.getSoulrendLevel(player), true);
        return true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel) || !(event.getEntity() instanceof LivingEntity entity) || !CompanionProtection.canHaveOwner(entity)) return;
        CHECK_BUCKETS.get(bucket(entity)).add(entity);
        refresh(entity);
        // Also queued so the companion is checked again at the end of the server tick, which picks
        // up an owner set after it joined.
        PENDING.add(entity);
    }

    /** A tamed animal gets a new owner; it is rechecked at the end of the server tick. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTame(AnimalTameEvent event) {
        if (event.getEntity().level() instanceof ServerLevel) PENDING.add(event.getEntity());
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel) || !(event.getEntity() instanceof LivingEntity entity)) return;
        CHECK_BUCKETS.get(bucket(entity)).remove(entity);
        PENDING.remove(entity);
        unindex(entity);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!PENDING.isEmpty()) {
            // Copy and clear first, so entities queued while refreshing wait for the next tick
            // instead of changing the set being iterated.
            List<LivingEntity> pending = List.copyOf(PENDING);
            PENDING.clear();
            for (LivingEntity entity : pending) {
                // Pending entities may never have been added to the world. Those are dropped from
                // the bucket and the index instead of being refreshed.
                if (entity.isRemoved() || !entity.isAddedToWorld()) {
                    CHECK_BUCKETS.get(bucket(entity)).remove(entity);
                    unindex(entity);
                } else {
                    refresh(entity);
                }
            }
        }
        // Uses the same floorMod as bucket(), so each bucket comes up once every CHECK_INTERVAL
        // ticks.
        Iterator<LivingEntity> iterator = CHECK_BUCKETS.get(Math.floorMod(event.getServer().getTickCount(), CHECK_INTERVAL)).iterator();
        while (iterator.hasNext()) {
            LivingEntity entity = iterator.next();
            if (entity.isRemoved()) {
                iterator.remove();
                unindex(entity);
            } else {
                refresh(entity);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // All static state refers to entities of the stopped server and is dropped. UPDATING is
        // only cleared for the calling thread.
        CHECK_BUCKETS.forEach(Set::clear);
        OWNERS.clear();
        COMPANIONS.clear();
        PENDING.clear();
        UPDATING.remove();
    }

    /** Applies the current owner level to every companion indexed for one player. */
    public static void refreshOwnedCompanions(ServerPlayer player) {
        Set<LivingEntity> companions = COMPANIONS.get(player.getUUID());
        // Iterates a copy because refresh can unindex entities from this same set.
        if (companions != null) List.copyOf(companions).forEach(CompanionLeveling::refresh);
    }

    /** Updates this entity's indexed ownership, then applies its owner's level if the owner is available. */
    public static void refresh(LivingEntity entity) {
        // Dead or removed entities keep their index entries; they are dropped when they leave or
        // when the tick loop finds them removed.
        if (!(entity.level() instanceof ServerLevel) || entity.isRemoved() || !entity.isAlive()) return;
        CompanionProtection.CompanionOwner owner = CompanionProtection.companionOwner(entity);
        UUID id = owner == null ? null : owner.id();
        // Re-index only when the owner id changed. Unindexing first means the entity never sits in
        // two owners' sets.
        if (!Objects.equals(OWNERS.get(entity), id)) {
            unindex(entity);
            if (id != null) {
                OWNERS.put(entity, id);
                COMPANIONS.computeIfAbsent(id, ignored -> new HashSet<>()).add(entity);
            }
        }
        if (owner == null) return;
        ServerPlayer player = onlineOwner(entity, owner);
        if (player != null) applyOwnerLevel(entity, SoulrendPlayerData.getSoulrendLevel(player));
    }

    /** Prefers the player on the server's player list and falls back to the owner's player reference;
     * a removed player counts as unavailable. */
    private static ServerPlayer onlineOwner(LivingEntity entity, CompanionProtection.CompanionOwner owner) {
        ServerPlayer player = entity.getServer().getPlayerList().getPlayer(owner.id());
        if (player == null) player = owner.player();
        return player == null || player.isRemoved() ? null : player;
    }

    /** True while the owner level is being applied to this entity on the current thread. */
    public static boolean isUpdating(LivingEntity entity) {
        return UPDATING.get() == entity;
    }

    /** Sets the companion's Auto Leveling level from the owner's level and keeps its health ratio.
     * Does nothing when that level is already applied. */
    static void applyOwnerLevel(LivingEntity entity, int ownerLevel) {
        applyOwnerLevel(entity, ownerLevel, false);
    }

    /** With forceBonuses the level and attribute bonuses are applied even if they look current. */
    private static void applyOwnerLevel(LivingEntity entity, int ownerLevel, boolean forceBonuses) {
        // Soulrend levels are one-based and Auto Leveling's are zero-based, capped at
        // MAX_SKILLTREE_POINTS. Owner 1 gives 0, owner 200 or more gives 199, and owner 0 gives 0.
        int level = Math.max(0, Math.min(SoulrendPlayerData.MAX_SKILLTREE_POINTS, ownerLevel) - 1);
        // Skips only when the level already matches and the owner-level marker is set. A level
        // Auto Leveling assigned by itself is therefore replaced once, even when it matches.
        if (!forceBonuses && MobsLevelingEvents.hasLevel(entity) && MobsLevelingEvents.getLevel(entity) == level && entity.getPersistentData().getBoolean(OWNER_LEVEL_KEY)) return;
        // Health and maximum are read before the bonuses change the maximum, so the ratio can be
        // carried over.
        float oldHealth = entity.getHealth();
        float oldMaximum = entity.getMaxHealth();
        LivingEntity previous = UPDATING.get();
        // UPDATING marks the entity for isUpdating. The previous value is restored in finally, so
        // a nested apply for another entity, or an exception from Auto Leveling, leaves the outer
        // marker intact.
        UPDATING.set(entity);
        try {
            MobsLevelingEvents.setLevel(entity, level);
            MobsLevelingEvents.applyAttributeBonuses(entity);
            entity.setHealth(scaledHealth(oldHealth, oldMaximum, entity.getMaxHealth()));
            entity.getPersistentData().putBoolean(OWNER_LEVEL_KEY, true);
        } finally {
            if (previous == null) {
                UPDATING.remove();
            } else {
                UPDATING.set(previous);
            }
        }
        // Send the new level to clients tracking the entity.
        NetworkDispatcher.network_channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity),
                new SyncLevelingData(entity));
    }

    /** Keeps the previous health ratio (at most full) on the new maximum; invalid or non-finite input gives 0. */
    static float scaledHealth(float health, float previousMaximum, float nextMaximum) {
        if (health <= 0.0F || previousMaximum <= 0.0F || nextMaximum <= 0.0F || !Float.isFinite(health) || !Float.isFinite(previousMaximum) || !Float.isFinite(nextMaximum)) return 0.0F;
        // The ratio is capped at 1. 10 of 20 health with a new maximum of 40 gives 20, and 30 of
        // 20 gives 40.
        return (float)(Math.min(1.0D, (double) health / previousMaximum) * nextMaximum);
    }

    private static int bucket(LivingEntity entity) {
        // floorMod keeps negative ids in range: id 45 goes to bucket 5 and id -7 to bucket 13.
        return Math.floorMod(entity.getId(), CHECK_INTERVAL);
    }

    private static void unindex(LivingEntity entity) {
        // Owner sets that become empty are removed, so COMPANIONS only holds owners that have
        // companions.
        UUID id = OWNERS.remove(entity);
        Set<LivingEntity> previous = id == null ? null : COMPANIONS.get(id);
        if (previous != null) {
            previous.remove(entity);
            if (previous.isEmpty()) COMPANIONS.remove(id);
        }
    }
}
