/*
 * Checks how the mod sets Auto Leveling mob levels from Soulrend levels and keeps companions from
 * harming each other. A zombie's level comes from the nearest player together with other players
 * near that one. Entity settings, the world level bonus and the enabled switch in common.toml each
 * change the result. Tamed wolves follow their owner's level while keeping their health ratio.
 * Damage caused by a wolf is refused against its owner and the owner's wolves, and, once FTB Teams
 * is loaded, against a teammate's wolves.
 */
package net.bradelin.soulrend_core.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import daripher.autoleveling.data.EntitiesLevelingSettingsReloader;
import daripher.autoleveling.event.MobsLevelingEvents;
import daripher.autoleveling.saveddata.WorldLevelingData;
import daripher.autoleveling.settings.EntityLevelingSettings;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import host.GameHost;
import net.bradelin.soulrend_core.TestGame;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

class AutoLevelingTest {
    /**
     * Builds a wolf owned by the given player: 20 health at x 3, tamed, then one host tick.
     */
    private static TamableAnimal wolf(GameHost host, ServerPlayer owner) {
        TamableAnimal wolf = (TamableAnimal) TestGame.spawnWithHealth(host, "minecraft:wolf", 20, 3);
        host.tame(wolf, owner);
        host.tick();
        return wolf;
    }

    @Test
    void aMobJoiningGetsItsLevelFromNearbyPlayersWithinTheSettings() throws Exception {
        GameHost host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);
        host.runCommand(CommandSourceStack.of(player), "soulrend level set 40");
        // At Soulrend level 40 alone, a zombie at x 10 gets level 39, one below the player.
        assertEquals(39, MobsLevelingEvents.getLevel(TestGame.zombie(host, 20, 10)));

        ServerPlayer friend = host.joinOtherPlayer("Friend");
        friend.m_6034_(30, 0, 0);
        // Friend, at x 30 with 20 skill-tree points, lowers the result to 29. Far, at x 500 with
        // 200 points, leaves it unchanged.
        SoulrendPlayerData.setSkilltreePoints(friend, 20);
        ServerPlayer far = host.joinOtherPlayer("Far");
        far.m_6034_(500, 0, 0);
        SoulrendPlayerData.setSkilltreePoints(far, 200);
        assertEquals(29, MobsLevelingEvents.getLevel(TestGame.zombie(host, 20, 10)), "the party around the nearest player");

        EntitiesLevelingSettingsReloader.set(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")),
                new EntityLevelingSettings(1, 25, 0F, 0));
        assertEquals(24, MobsLevelingEvents.getLevel(TestGame.zombie(host, 20, 10)), "capped by maxLevel");

        Path common = FMLPaths.CONFIGDIR.get().resolve("soulrend_core/common.toml");
        String original = Files.readString(common);
        // With applyAutoLevelingBonuses on, a world bonus of 5 lifts the capped 24 to 29.
        Files.writeString(common, original.replace("applyAutoLevelingBonuses = false", "applyAutoLevelingBonuses = true"));
        host.tick();
        WorldLevelingData.get(host.server.m_129783_()).setLevelBonus(5);
        assertEquals(29, MobsLevelingEvents.getLevel(TestGame.zombie(host, 20, 10)), "world bonus on top");
        // With the bonus reset and enabled turned off, Auto Leveling decides alone and gives 0 to
        // a zombie at x 1.
        WorldLevelingData.get(host.server.m_129783_()).setLevelBonus(0);
        Files.writeString(common, original.replace("enabled = true", "enabled = false"));
        host.tick();
        assertEquals(0, MobsLevelingEvents.getLevel(TestGame.zombie(host, 20, 1)), "Auto Leveling's own level near spawn");
        Files.writeString(common, original);
        host.tick();
        // Clearing the zombie settings, after restoring common.toml, leaves later tests in this
        // JVM on the defaults.
        EntitiesLevelingSettingsReloader.set(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")), null);
    }

    @Test
    void aTamedCompanionFollowsItsOwnersLevelAndKeepsItsHealthRatio() throws Exception {
        GameHost host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);
        host.runCommand(CommandSourceStack.of(player), "soulrend level set 10");
        TamableAnimal wolf = (TamableAnimal) TestGame.spawnWithHealth(host, "minecraft:wolf", 20, 3);
        // Starting the wolf at half health lets the ratio checks cover the change in maximum
        // health when its level is set.
        wolf.m_21153_(wolf.m_21233_() / 2);
        host.tame(wolf, player);
        host.tick();
        // Owner level 10 gives the wolf level 9, and level 30 gives it 29; each time its health
        // stays at half the new maximum.
        assertEquals(9, MobsLevelingEvents.getLevel(wolf));
        assertEquals(0.5, wolf.m_21223_() / wolf.m_21233_(), 1e-4);

        host.runCommand(CommandSourceStack.of(player), "soulrend level set 30");
        assertEquals(29, MobsLevelingEvents.getLevel(wolf));
        assertEquals(0.5, wolf.m_21223_() / wolf.m_21233_(), 1e-4);
    }

    @Test
    void companionsOfTheSameOrAlliedOwnersCannotHurtEachOther() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        ServerPlayer stranger = host.joinOtherPlayer("Stranger");
        TamableAnimal shooter = wolf(host, player);
        TamableAnimal packMate = wolf(host, player);
        TamableAnimal strangersWolf = wolf(host, stranger);
        Projectile arrow = host.spawn("minecraft:arrow", 0, 0, 0);
        // The shooter wolf becomes the arrow's owner, and each damage source below names both the
        // arrow and that wolf.
        arrow.m_5602_(shooter);

        // The damage call returns false for a wolf of the same owner and for the owner itself, and
        // true for the stranger's wolf.
        assertFalse(packMate.m_6469_(new DamageSource(DamageTypes.ARROW, arrow, shooter), 4));
        assertFalse(player.m_6469_(new DamageSource(DamageTypes.ARROW, arrow, shooter), 4));
        assertTrue(strangersWolf.m_6469_(new DamageSource(DamageTypes.ARROW, arrow, shooter), 4));

        UUID team = UUID.randomUUID();
        // Putting both players on one team and marking ftbteams loaded spares the stranger's wolf
        // as well. A zombie is still hit, so the rule covers only companions and their owners.
        FTBTeamsAPI.api().getManager().setTeam(player.m_20148_(), team);
        FTBTeamsAPI.api().getManager().setTeam(stranger.m_20148_(), team);
        ModList.get().setLoaded("ftbteams", true);
        assertFalse(strangersWolf.m_6469_(new DamageSource(DamageTypes.ARROW, arrow, shooter), 4), "allied owners");
        LivingEntity zombie = TestGame.zombie(host, 20, 2);
        assertTrue(zombie.m_6469_(new DamageSource(DamageTypes.ARROW, arrow, shooter), 4));
    }
}
