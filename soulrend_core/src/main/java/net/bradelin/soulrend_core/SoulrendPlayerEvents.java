/*
 * Server-side Forge handlers that turn damage dealt by players into skill-tree progress and mob
 * kills into a kill count, and keep each player's Soulrend data, Skill Tree points and client
 * copies in sync. Damage reaches recordDamageProgress through onLivingHurt or onCappedBossDamage.
 * The two split on BossDamageLimit.applies, so a target is handled by only one of them. Login,
 * respawn and dimension change all run updatePlayer, which migrates and reconciles stored data
 * before applying attributes and sending packets. Clone copies the data onto the new player
 * entity.
 */
package net.bradelin.soulrend_core;

import daripher.skilltree.capability.skill.IPlayerSkills;
import daripher.skilltree.capability.skill.PlayerSkillsProvider;
import daripher.skilltree.network.NetworkDispatcher;
import daripher.skilltree.network.message.SyncPlayerSkillsMessage;

import net.bradelin.soulrend_core.combat.BossDamageLimit;
import net.bradelin.soulrend_core.compat.autoleveling.CompanionLeveling;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SoulrendPlayerEvents {
    /**
     * Damage of this iceandfire:gorgon type never earns progress; recordDamageProgress rejects it.
     */
    private static final ResourceKey<DamageType> GORGON_DAMAGE_TYPE =
            ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.fromNamespaceAndPath("iceandfire", "gorgon"));

    private SoulrendPlayerEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only login sends stat bonuses, and it sends them before the shared updatePlayer sync.
        if (event.getEntity() instanceof ServerPlayer player) {
            SoulrendNetwork.sendStatBonuses(player);
            updatePlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            updatePlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            updatePlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerStartTracking(PlayerEvent.StartTracking event) {
        // When one player starts seeing another, the viewer is sent the target's level; both must
        // be server players.
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target) {
            SoulrendNetwork.sendPlayerLevel(target, viewer);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies Soulrend data from the entity being replaced to its replacement, so the respawn
        // handler's updatePlayer works from the copied data.
        SoulrendPlayerData.copySoulrendData(event.getOriginal(), event.getEntity());
    }

    /**
     * LOWEST priority means this sees the amount and cancellation left by other handlers. Players
     * and BossDamageLimit targets are skipped here; the latter are counted through
     * onCappedBossDamage instead, so a boss hit is not counted twice.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.isCanceled() || event.getEntity() instanceof Player || BossDamageLimit.applies(event.getEntity())) {
            return;
        }
        recordDamageProgress(event.getEntity(), event.getSource(), event.getAmount());
    }

    /**
     * Entry for capped boss hits; it ignores targets BossDamageLimit does not cover, since
     * onLivingHurt already handles those.
     */
    public static void onCappedBossDamage(LivingEntity target, DamageSource source, float amount) {
        if (BossDamageLimit.applies(target)) {
            recordDamageProgress(target, source, amount);
        }
    }

    /**
     * Guards: the source's m_7639_ must be a ServerPlayer, the target must not be a player, the
     * damage must not be the gorgon type, the target's entity type must not be in the configured
     * exclusion list, and a thrown trident counts only when player.m_20280_(target) is at most
     * 9.0.
     */
    private static void recordDamageProgress(LivingEntity target, DamageSource source, float amount) {
        if (!(source.m_7639_() instanceof ServerPlayer player)
                || target instanceof Player
                || source.m_276093_(GORGON_DAMAGE_TYPE)
                || isExcludedSkilltreeTarget(target)
                || isDistantThrownTrident(target, source, player)) {
            return;
        }

        // Damage is capped at what the target could still lose and then rounded. For example, 12.6
        // against 8 health plus 2 from m_6103_ gives 10, while 0.4 rounds to 0 and is dropped
        // below.
        int damage = meaningfulDamage(target, amount);
        if (damage <= 0) {
            return;
        }

        SoulrendPlayerData.SkilltreeLevelupResult result = SoulrendPlayerData.applySkilltreeDamageProgress(player, damage);
        // Without a new point only the lighter progress packet is sent. A level-up instead grants
        // the points, refreshes companions, sends the full data and posts the chat message.
        if (!result.awardedPoint()) {
            SoulrendNetwork.sendSkilltreeProgress(player);
            return;
        }

        grantPassiveSkillPoints(player, result.pointsAwarded());
        CompanionLeveling.refreshOwnedCompanions(player);
        SoulrendNetwork.sendPlayerData(player);
        player.m_213846_(Component.m_237113_(levelUpMessage(result.pointsAwarded())).m_130940_(ChatFormatting.GOLD));
        // The milestone line is sent in addition to the level-up message, not instead of it.
        if (result.isSpecialMilestone()) {
            player.m_213846_(Component.m_237113_("I must commend you for your persistence, traveler...")
                    .m_130944_(ChatFormatting.DARK_GREEN, ChatFormatting.ITALIC));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only Mob deaths count, and a death another handler has cancelled is ignored.
        if (event.isCanceled() || !(event.getEntity() instanceof Mob)) {
            return;
        }

        ServerPlayer player = killingPlayer(event);
        // A false result from recordMobKill sends no packet to the owner.
        if (player != null && SoulrendPlayerData.recordMobKill(player)) {
            SoulrendNetwork.sendPlayerDataToOwner(player);
        }
    }

    /**
     * Migration and kill reconciliation run before pending damage progress is settled and its
     * points granted. Attributes, companions and the three sync packets come last, so they reflect
     * the settled data.
     */
    private static void updatePlayer(ServerPlayer player) {
        migrateLegacyPassiveSkillPoints(player);
        reconcileExistingMobKills(player);
        SoulrendPlayerData.SkilltreeLevelupResult settledProgress = SoulrendPlayerData.settleSkilltreeDamageProgress(player);
        if (settledProgress.awardedPoint()) {
            grantPassiveSkillPoints(player, settledProgress.pointsAwarded());
        }
        SoulrendStats.applyAttributeModifiers(player);
        CompanionLeveling.refreshOwnedCompanions(player);
        SoulrendNetwork.sendClassCategoryData(player);
        SoulrendNetwork.sendPlayerData(player);
        SoulrendNetwork.sendKnownPlayerLevels(player);
    }

    private static boolean isExcludedSkilltreeTarget(Entity target) {
        ResourceLocation targetId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // Entities whose type has no registry id are never excluded.
        return targetId != null && SoulrendCoreConfig.skilltreeDamageExcludedTargets().contains(targetId);
    }

    private static boolean isDistantThrownTrident(LivingEntity target, DamageSource source, ServerPlayer player) {
        // Only the thrown-trident case is range-limited; melee and other projectiles count at any
        // range.
        return source.m_7640_() instanceof ThrownTrident && player.m_20280_(target) > 9.0D;
    }

    private static int meaningfulDamage(LivingEntity target, float eventDamage) {
        // The cap adds m_6103_ to current health. A non-finite or non-positive damage or cap
        // yields 0, so NaN or infinity never reaches Math.round.
        float damageableHealth = target.m_21223_() + target.m_6103_();
        if (!Float.isFinite(eventDamage)
                || !Float.isFinite(damageableHealth)
                || eventDamage <= 0.0F
                || damageableHealth <= 0.0F) {
            return 0;
        }
        return Math.round(Math.min(eventDamage, damageableHealth));
    }

    private static ServerPlayer killingPlayer(LivingDeathEvent event) {
        // Prefers the player the source reports and otherwise falls back to the dying entity's
        // m_21232_. A null result means the kill is credited to no one.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            return player;
        }
        if (event.getEntity().m_21232_() instanceof ServerPlayer lastHurtByPlayer) {
            return lastHurtByPlayer;
        }
        return null;
    }

    private static void migrateLegacyPassiveSkillPoints(ServerPlayer player) {
        IPlayerSkills skills = PlayerSkillsProvider.get(player);
        // Counts Skill Tree points as unspent points plus learned skills, floored at 0. For
        // example, 3 unspent and 5 learned give 8.
        int totalSkilltreePoints = Math.max(0, skills.getSkillPoints() + skills.getPlayerSkills().size());
        SoulrendPlayerData.migrateLegacyPassiveSkillPoints(player, totalSkilltreePoints);
    }

    private static void reconcileExistingMobKills(ServerPlayer player) {
        // The vanilla statistic read here is handed to reconcileMobKills alongside the stored
        // count.
        int vanillaMobKills = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12936_));
        SoulrendPlayerData.reconcileMobKills(player, vanillaMobKills);
    }

    private static void grantPassiveSkillPoints(ServerPlayer player, int points) {
        // Zero or negative grants do nothing and send no packet.
        if (points <= 0) {
            return;
        }
        IPlayerSkills skills = PlayerSkillsProvider.get(player);
        skills.grantSkillPoints(points);
        // Only the affected player receives the Skill Tree sync, so their client shows the new
        // point total.
        NetworkDispatcher.network_channel.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncPlayerSkillsMessage(player)
        );
    }

    private static String levelUpMessage(int pointsAwarded) {
        // For example, 1 gives "Level Up: +1 Skill Point" and 3 gives "Level Up: +3 Skill Points".
        return "Level Up: +" + pointsAwarded + (pointsAwarded == 1 ? " Skill Point" : " Skill Points");
    }
}
