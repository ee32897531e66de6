/*
 * Tests how damage a player deals adds to skill-tree damage progress, and how reaching the next
 * milestone raises level and points. Values are read both from the server player and from
 * TestGame.client(). The second test covers hits that add nothing or only part of their damage: a
 * registered target dummy, another player, overkill, and a trident hit on a zombie set far away.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import daripher.skilltree.capability.skill.PlayerSkillsProvider;
import host.GameHost;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

class LevellingFromDamageTest {
    @Test
    void damageToMobsBuildsProgressAndLevelsUpPastTheFirstMilestone() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        // The second test shows that only the health a target actually loses counts. Giving this
        // zombie 1000 health keeps both hits below from being cut short.
        LivingEntity zombie = TestGame.zombie(host, 1000, 1);

        int milestone = SoulrendPlayerData.getSkilltreeNextMilestone(player);
        // One short of the milestone, progress equals milestone - 1 on server and client alike,
        // and the level stays 0.
        TestGame.hit(zombie, player, milestone - 1);
        assertEquals(milestone - 1, SoulrendPlayerData.getSkilltreeDamageProgress(player));
        assertEquals(milestone - 1, SoulrendPlayerData.getSkilltreeDamageProgress(TestGame.client()));
        assertEquals(0, SoulrendPlayerData.getSoulrendLevel(player));

        // The last point reaches the milestone. That gives level 1, one unassigned point and one
        // skill-tree point, the same values on the client, and one chat message.
        TestGame.hit(zombie, player, 1);
        assertEquals(1, SoulrendPlayerData.getSoulrendLevel(player));
        assertEquals(1, SoulrendPlayerData.getUnassignedPoints(player));
        assertEquals(1, PlayerSkillsProvider.get(player).getSkillPoints());
        assertEquals(1, SoulrendPlayerData.getSoulrendLevel(TestGame.client()));
        assertEquals(1, SoulrendPlayerData.getUnassignedPoints(TestGame.client()));
        assertEquals(1, PlayerSkillsProvider.get(TestGame.client()).getSkillPoints());
        assertEquals("Level Up: +1 Skill Point", player.receivedChat().get(0).getString());
    }

    @Test
    void excludedTargetsPlayersOverkillAndDistantTridentsCountAsTheRulesSay() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES)
                .register("dummmmmmy:target_dummy", new EntityType<>(Mob::new));
        // A mob of the registered dummmmmmy:target_dummy type and another player are both hit for
        // 5, and progress stays 0.
        LivingEntity dummy = host.spawn("dummmmmmy:target_dummy", 1, 0, 0);
        TestGame.hit(dummy, player, 5);
        TestGame.hit(host.joinOtherPlayer("Other"), player, 5);
        assertEquals(0, SoulrendPlayerData.getSkilltreeDamageProgress(player));

        LivingEntity weak = TestGame.zombie(host, 4, 1);
        // Overkill: the zombie with 4 health takes 40 damage but only 4 counts, so progress is 4.
        TestGame.hit(weak, player, 40);
        assertEquals(4, SoulrendPlayerData.getSkilltreeDamageProgress(player), "only the health it had counts");

        ThrownTrident trident = host.spawn("minecraft:trident", 0, 0, 0);
        trident.m_5602_(player);
        LivingEntity far = TestGame.zombie(host, 100, 4);
        // The player owns the trident. The zombie placed with 4 adds nothing and progress stays 4.
        // The one placed with 2 adds the full 6, so 4 + 6 = 10.
        far.m_6469_(new DamageSource(DamageTypes.TRIDENT, trident, player), 6);
        assertEquals(4, SoulrendPlayerData.getSkilltreeDamageProgress(player));
        LivingEntity near = TestGame.zombie(host, 100, 2);
        near.m_6469_(new DamageSource(DamageTypes.TRIDENT, trident, player), 6);
        assertEquals(10, SoulrendPlayerData.getSkilltreeDamageProgress(player));
        // None of these hits reached the milestone, so no level-up chat was sent.
        assertTrue(player.receivedChat().isEmpty());
    }
}
