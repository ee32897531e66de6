/*
 * Forge-bus listeners keep each player's Soulrend level, passive skill points and client view
 * consistent, and convert damage dealt by players into skill-tree progress. Login, respawn and
 * dimension change all run updatePlayer. Tracking another player sends that player's level to the
 * viewer, and cloning copies Soulrend data to the new player entity. Damage that passes the
 * filters in onLivingHurt feeds SoulrendPlayerData, and any points it awards are granted in the
 * skill-tree mod and synced.
 */
package net.bradelin.soulrend_core;

import daripher.skilltree.capability.skill.IPlayerSkills;
import daripher.skilltree.capability.skill.PlayerSkillsProvider;
import daripher.skilltree.network.NetworkDispatcher;
import daripher.skilltree.network.message.SyncPlayerSkillsMessage;

import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = SoulrendCore.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SoulrendPlayerEvents {
    private SoulrendPlayerEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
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
        // Only player-to-player tracking matters here: the viewer receives the tracked player's
        // level.
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target) {
            SoulrendNetwork.sendPlayerLevel(target, viewer);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies from the old entity to its replacement so Soulrend data survives the clone.
        SoulrendPlayerData.copySoulrendData(event.getOriginal(), event.getEntity());
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Filters run in order. First come cancelled events and sources whose m_7639_ is not a
        // server player, then targets whose entity type id is in the excluded config set, then
        // distant tridents.
        if (event.isCanceled() || !(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        if (isExcludedSkilltreeTarget(event.getEntity())) {
            return;
        }
        if (isDistantThrownTrident(event, player)) {
            return;
        }

        // Damage is rounded to whole points: 0.4 rounds to 0 and is ignored, while 2.6 counts as
        // 3.
        int damage = Math.round(event.getAmount());
        if (damage <= 0) {
            return;
        }

        SoulrendPlayerData.SkilltreeLevelupResult result = SoulrendPlayerData.applySkilltreeDamageProgress(player, damage);
        // Without a new point, only the progress packet goes out. A level-up instead sends the
        // full player data plus chat messages.
        if (!result.awardedPoint()) {
            SoulrendNetwork.sendSkilltreeProgress(player);
            return;
        }

        grantPassiveSkillPoints(player, result.pointsAwarded());
        SoulrendNetwork.sendPlayerData(player);
        player.m_213846_(Component.m_237113_(levelUpMessage(result.pointsAwarded())).m_130940_(ChatFormatting.GOLD));
        if (result.isSpecialMilestone()) {
            player.m_213846_(Component.m_237113_("I must commend you for your persistence, traveler...")
                    .m_130944_(ChatFormatting.DARK_GREEN, ChatFormatting.ITALIC));
        }
    }

    /**
     * Existing tree points are reconciled before pending damage progress is settled. Settled
     * points are granted before attribute modifiers are reapplied and before data is sent to the
     * player, both about themselves and about other known players.
     */
    private static void updatePlayer(ServerPlayer player) {
        reconcileExistingPassiveSkillPoints(player);
        SoulrendPlayerData.SkilltreeLevelupResult settledProgress = SoulrendPlayerData.settleSkilltreeDamageProgress(player);
        if (settledProgress.awardedPoint()) {
            grantPassiveSkillPoints(player, settledProgress.pointsAwarded());
        }
        SoulrendStats.applyAttributeModifiers(player);
        SoulrendNetwork.sendPlayerData(player);
        SoulrendNetwork.sendKnownPlayerLevels(player);
    }

    private static boolean isExcludedSkilltreeTarget(Entity target) {
        // An entity type with no registry key is never excluded.
        ResourceLocation targetId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        return targetId != null && SoulrendCoreConfig.skilltreeDamageExcludedTargets().contains(targetId);
    }

    private static boolean isDistantThrownTrident(LivingHurtEvent event, ServerPlayer player) {
        // Skips only trident hits where m_20280_ between player and target exceeds 9.0; all other
        // damage sources pass this check.
        return event.getSource().m_7640_() instanceof ThrownTrident
                && player.m_20280_(event.getEntity()) > 9.0D;
    }


    /**
     * Total points are unspent points plus learned skills, clamped at zero. For example, 4 unspent
     * and 6 learned give 10.
     */
    private static void reconcileExistingPassiveSkillPoints(ServerPlayer player) {
        IPlayerSkills skills = PlayerSkillsProvider.get(player);
        int totalSkilltreePoints = Math.max(0, skills.getSkillPoints() + skills.getPlayerSkills().size());
        SoulrendPlayerData.reconcileExistingSkilltreePoints(player, totalSkilltreePoints);
    }

    /**
     * Zero or negative amounts do nothing. Otherwise the points are added and the full skill state
     * is sent to this player alone.
     */
    private static void grantPassiveSkillPoints(ServerPlayer player, int points) {
        if (points <= 0) {
            return;
        }

        IPlayerSkills skills = PlayerSkillsProvider.get(player);
        skills.grantSkillPoints(points);
        NetworkDispatcher.network_channel.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncPlayerSkillsMessage(player)
        );
    }

    /**
     * The singular is used only for exactly 1: 1 gives 'Level Up: +1 Skill Point', while 3 gives
     * 'Level Up: +3 Skill Points'.
     */
    private static String levelUpMessage(int pointsAwarded) {
        return "Level Up: +" + pointsAwarded + (pointsAwarded == 1 ? " Skill Point" : " Skill Points");
    }
}
